/*
 * An object that writes its fields to a stream and reads them back. Serializer stores the type id
 * before the fields and creates the object again through ObjectFactory when it reads.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** An object that can be saved to a stream and restored from it. */
public interface Persistable {

   /**
    * Gets the ObjectFactory id of this object's class.
    * 
    * @return The class id.
    */
   short getTypeId();

   /**
    * Reads the fields of this object from a stream.
    * 
    * @param in The stream to read.
    * @throws IOException If reading fails.
    */
   void readFrom(InputStream in) throws IOException;

   /**
    * Writes the fields of this object to a stream.
    * 
    * @param out The stream to write.
    * @throws IOException If writing fails.
    */
   void writeTo(OutputStream out) throws IOException;
}
