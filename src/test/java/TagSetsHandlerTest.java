/*
 * Feeds tagSets documents through TagSetsHandler into a Catalog in namespace shop. It compares the
 * stored tag set and the remote-link location byte for byte with objects built by hand, and checks
 * the fault code of each rejected element.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Date;

import org.junit.Test;

public class TagSetsHandlerTest {

   private static int parse(Catalog c, String xml) {
      return DeliveryHandlerTest.parse(new TagSetsHandler(DeliveryHandlerTest.context(c, "shop")),
            "<tagSets>" + xml + "</tagSets>");
   }

   @Test
   public void tagSetAndLinkReachCatalogue() throws Exception {
      Catalog c = new Catalog();
      // The expirationDelta of 60 must put the expiry between one hour (3600000 ms) after a time
      // taken before the parse and one hour after a time taken after it.
      long before = System.currentTimeMillis() + 3600000;
      assertEquals(-1, parse(c, "<tagSet objectUri='//ns/ts' name='Tags' checksum='k' "
            + "expirationDelta='60'><tag precedence='1' path='music/rock' text='Rock' uri='u'/></tagSet>"
            + "<remoteLink path='a' target='//ns/x'/>"));
      byte[] got = DeliveryHandlerTest.bytes(c.getTagSets().elementAt(0));
      // Reading starts three bytes in and skips five serialized values to reach the stored expiry
      // as a long.
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(got, 3, got.length));
      for (int i = 0; i < 5; i++) {
         Serializer.read(in);
      }
      long expiry = in.readLong();
      assertTrue(expiry >= before && expiry <= System.currentTimeMillis() + 3600000);
      // The expected set takes the read expiry because that value depends on the clock.
      TagSet set = new TagSet("ts", "ns", "me", "Tags", new Date(expiry));
      set.setChecksum("k");
      Location l = new Location();
      l.addSegment("music");
      l.addSegment("rock");
      // The tag path music/rock becomes two segments in a location set to ts and root, owned by
      // the tag set's URI.
      l.setPath("ts", "root");
      l.setOwner("//ns/ts");
      Tag tag = new Tag(1, l);
      tag.setText("Rock");
      tag.setUri("u");
      set.addTag(tag);
      assertArrayEquals(DeliveryHandlerTest.bytes(set), got);
      l = new Location();
      l.addSegment("a");
      // The remote link's //ns/x target becomes an ObjectUri with id x in namespace ns. The
      // location sits under shop and root, owned by me.
      l.setTarget(new ObjectUri("x", "ns", null));
      l.setPath("shop", "root");
      l.setOwner("me");
      assertArrayEquals(DeliveryHandlerTest.bytes(l), DeliveryHandlerTest.bytes(c.getLocations().elementAt(0)));
   }

   @Test
   public void faultsGiveTheirCodes() {
      String ok = "<tagSet objectUri='//t' name='n' expirationDelta='1'>";
      // The first two characters of each case are the expected code and the rest is the XML. For
      // example, 22 is an objectUri without the leading //, and 26 is a tag path of only /.
      String[] cases = { "22<tagSet objectUri='t'/>", "29<tagSet objectUri='//root'/>",
            "23<tagSet objectUri='//t' expirationDelta='1'/>", "24<tagSet objectUri='//t' name='n'/>",
            "25" + ok + "<tag precedence='-1' path='a'/></tagSet>", "26" + ok + "<tag precedence='1' path='/'/></tagSet>",
            "27<remoteLink target='//x'/>", "28<remoteLink path='a' target='x'/>" };
      for (int i = 0; i < cases.length; i++) {
         assertEquals(cases[i], Integer.parseInt(cases[i].substring(0, 2)),
               parse(new Catalog(), cases[i].substring(2)));
      }
   }
}
