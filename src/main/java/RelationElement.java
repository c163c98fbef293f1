import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

/** The user's relation to an item: file paths by ticket, account and chosen option. */
public final class RelationElement implements Persistable {

   private Hashtable values = new Hashtable();

   private AccountElement account;

   private String optionValue, providerId;

   /** @return The file paths by ticket key. */
   public Hashtable getFiles() {
      return values;
   }

   /** @return The value under a key, "" when unset. */
   public String getValue(String key) {
      String value = (String) values.get(key);
      return value == null ? "" : value;
   }

   /** Stores a file path under the ticket's key. */
   public void setValue(TicketElement ticket, String path) {
      values.put(ticket.toString(), path);
   }

   /** @return The account or null. */
   public AccountElement getAccount() {
      return account;
   }

   /** @param account The account. */
   public void setAccount(AccountElement account) {
      this.account = account;
   }

   /** @param value The chosen option's value. */
   public void setOptionValue(String value) {
      optionValue = value;
   }

   /** @param id The chosen provider's id. */
   public void setProviderId(String id) {
      providerId = id;
   }

   public short getTypeId() {
      return 4103;
   }

   public void readFrom(InputStream in) throws IOException {
      DataInputStream input = new DataInputStream(in);
      values = (Hashtable) Serializer.read(input);
      account = (AccountElement) Serializer.read(input);
      optionValue = (String) Serializer.read(input);
      providerId = (String) Serializer.read(input);
   }

   public void writeTo(OutputStream out) {
      DataOutputStream output = new DataOutputStream(out);
      Serializer.write(values, output);
      Serializer.write(account, output);
      Serializer.write(optionValue, output);
      Serializer.write(providerId, output);
   }
}
