/*
 * Holds a named tag set's identity fields, an optional checksum, an expiry date and a growing list
 * of Tag objects, and persists them through the Persistable stream methods. readFrom and writeTo
 * use the same field order: id, namespace, owner, name, checksum, expiry as milliseconds, then the
 * tag vector. The two methods must therefore change together, or stored sets would be read back
 * into the wrong fields.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Vector;

/** A named set of tags over catalogue paths, valid until its expiry. */
public final class TagSet implements Persistable {

   private String id, namespace, owner, name, checksum;

   private Date expiry;

   /**
    * Starts as an empty Vector so addTag works on a newly built set; readFrom replaces it with the
    * vector read from the stream.
    */
   private Vector tags = new Vector();

   /** Creates a tag set. */
   public TagSet(String id, String namespace, String owner, String name, Date expiry) {
      this.id = id;
      this.namespace = namespace;
      this.owner = owner;
      this.name = name;
      this.expiry = expiry;
   }

   /** @param checksum The checksum of the set. */
   public void setChecksum(String checksum) {
      this.checksum = checksum;
   }

   /** @return The id. */
   public String getId() {
      return id;
   }

   /** @return The reference "//namespace/id". */
   public String getUri() {
      // For example, namespace "ns" and id "a1" give "//ns/a1"; a null part shows up as "null"
      // through string concatenation.
      return "//" + namespace + "/" + id;
   }

   /** @param tag A tag to add. */
   public void addTag(Tag tag) {
      tags.addElement(tag);
   }

   public short getTypeId() {
      return 9;
   }

   public void readFrom(InputStream in) throws IOException {
      DataInputStream input = new DataInputStream(in);
      id = (String) Serializer.read(input);
      namespace = (String) Serializer.read(input);
      owner = (String) Serializer.read(input);
      name = (String) Serializer.read(input);
      checksum = (String) Serializer.read(input);
      // The expiry travels as a long count of epoch milliseconds, between the checksum and the
      // tags, and is rebuilt here as a new Date.
      expiry = new Date(input.readLong());
      tags = (Vector) Serializer.read(input);
   }

   public void writeTo(OutputStream out) throws IOException {
      DataOutputStream output = new DataOutputStream(out);
      Serializer.write(id, output);
      Serializer.write(namespace, output);
      Serializer.write(owner, output);
      Serializer.write(name, output);
      Serializer.write(checksum, output);
      // Needs a non-null expiry, since getTime is called on it directly.
      output.writeLong(expiry.getTime());
      Serializer.write(tags, output);
   }
}
