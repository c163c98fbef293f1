/*
 * Stores a service's name, description and property table on top of the base record. writeTo
 * writes them after the base record's own data, and readFrom reads them back in the same place.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * A service record holds a name, a description and properties of a service
 * that can be activated.
 */
public final class ServiceRecord extends BaseRecord {

    private String name=null, description=null;

    private Hashtable properties=null;

    public ServiceRecord(String caption, String uri) {
        super(caption, uri, Strings.get(28));
        setType(Strings.get(28));
    }

    public final void setName(String name) {
        this.name=name;
    }

    public final void setDescription(String description) {
        this.description=description;
    }

    public final void setProperties(Hashtable properties) {
        this.properties=properties;
    }

    public final String getName() {
        return name;
    }

    public final String getDescription() {
        return description;
    }

    public final Hashtable getProperties() {
        return properties;
    }

    /**
     * The activation task runs on the calling thread through run(). The method returns true
     * whatever the task does.
     */
    public final boolean activate() {
        ActivationTask activationTask=new ActivationTask(this);
        activationTask.run();
        return true;
    }

    /**
     * ObjectFactory maps type ID 3 back to a ServiceRecord.
     */
    public final short getTypeId() {
        return 3;
    }

    /**
     * Fields are read in the same order writeTo writes them, after the base data. Changing either
     * order breaks stored records.
     */
    public final void readFrom(InputStream inputStream) throws IOException {
        super.readFrom(inputStream);
        DataInputStream input=new DataInputStream(inputStream);
        name=(String) Serializer.read(input);
        description=(String) Serializer.read(input);
        properties=(Hashtable) Serializer.read(input);
    }

    public final void writeTo(OutputStream outputStream) {
        super.writeTo(outputStream);
        DataOutputStream output=new DataOutputStream(outputStream);
        Serializer.write(name, output);
        Serializer.write(description, output);
        Serializer.write(properties, output);
    }
}
