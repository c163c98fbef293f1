/** Turns texts into references and paths, and bare names into services. */
public final class Resolver {

   private Resolver() {
   }

   /** Reads "//id" (namespace "root") or "//namespace/id"; else IllegalArgumentException. */
   public static ObjectUri resolveUri(String text) {
      String namespace = "root", id = text == null || !text.startsWith("//") ? "" : text.substring(2);
      int slash = id.indexOf('/');
      if (slash >= 0) {
         namespace = id.substring(0, slash);
         id = id.substring(slash + 1);
      }
      if (id.length() == 0) {
         throw new IllegalArgumentException(text);
      }
      return new ObjectUri(id, namespace, null);
   }

   /** Reads "a/b/c" into a Location of segments a, b, c; null: IllegalArgumentException. */
   public static Location resolveLocation(String path) {
      if (path == null) {
         throw new IllegalArgumentException();
      }
      Location location = new Location();
      int start = 0;
      for (int i = 0; i <= path.length(); i++) {
         if (i == path.length() || path.charAt(i) == '/') {
            if (i > start) {
               location.addSegment(path.substring(start, i));
            }
            start = i + 1;
         }
      }
      return location;
   }

   /** @return The service at a bare name: address http://name/. */
   public static ServiceRecord lookup(String name) {
      return new ServiceRecord(name, "http://" + name + "/");
   }
}
