/** Payment-method name keys and the ids of their texts in Strings. */
public final class Keys {

   /** Keys of the payment-method names. */
   public static final String[] keys = {"sms", "creditcard", "direct", "custom", "uri", "subscription"};

   /** Strings ids of the names, in the order of keys. */
   public static final int[] keyIds = {401, 402, 403, 404, 405, 406};

   private Keys() {
   }
}
