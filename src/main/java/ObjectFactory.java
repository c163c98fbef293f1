/*
 * Maps a numeric class ID to a new object of the matching Persistable type, so stored data can be
 * rebuilt as the right class. Constructor arguments are fixed dummies such as a single space,
 * null, zero or an empty string. The real state is filled in afterward; for example,
 * ServiceRecord.readFrom overwrites its name, description and properties from a stream.
 */
import java.util.Date;

/**
 * A factory class that builds object instances given a
 * class type ID.
 */
public class ObjectFactory {

    /**
     * Creates a new instance of <code>Persistable</code> given
     * the global class id.
     * @return the instance that can be safely cast to the class id type.
     * @throws IllegalArgumentException any invalid class ID.
     */
    public Persistable createObject(short classId) {
        // IDs are sparse and follow each class's getTypeId. For example, ServiceRecord returns 3
        // from getTypeId and is built by case 3.
        switch (classId) {
            case 0:
                return new RootElement(" ", " ");
            case 1:
                return new ProductElement(" ", " ");
            case 2:
                return new ContentElement(" ", " ");
            case 3:
                return new ServiceRecord(" ", " ");
            case 4:
                return new ObjectUri(" ", " ", null);
            case 5:
                return new AccountElement(" ", " ");
			case 6:
				return new MimeUri(" ", null);
			case 7:
				return new MessageText("");
            case 8:
                return new TextValue("");
            case 9:
                // Date zero (the epoch) serves only as a placeholder expiry.
                return new TagSet(" ", " ", " ", " ", new Date(0));
            case 16:
                // A tag needs a location, so a fresh empty Location is built along with it.
                return new Tag(0, new Location());
            case 17:
                return new Location();
            case 18:
                return new AlertElement(" ", " ");
            case 4097:
                return new OfferElement(" ", " ");
            case 4098:
                return new Download(" ", " ");
            case 4099:
                return new TicketElement();
            case 4100:
                return new UriAccess(" ", " ");
            case 4101:
                return new PurchaseOption(" ", " ");
            case 4102:
                return new PaymentMethod();
            case 4103:
                return new RelationElement();
            case 8194:
                return new DateElement();
            case 8195:
                return new Bundle();
            case 8196:
                return new ResourceElement();
            case 8197:
                return new ChargeElement(" ", " ");
            case 8198:
                return new SubscriptionStatus(null);
            case 12288:
                return new ParagraphElement(" ", " ");
            case 12289:
                return new ItemElement(" ", " ", " ", (short) 0);
            case 20480:
                return new ListElement();
            case 20481:
                return new MapElement();
            case 20482:
                return new ChoiceElement();
            case 20483:
                return new SegmentElement();
            case 24576:
                return new LoginElement();
            case 24577:
                return new ConnectionElement();
            case 24578:
                return new RightsElement();
            case 24579:
                return new NoteElement();
        }
        // Any ID without a case ends here instead of returning null, including negative values.
        throw new IllegalArgumentException("Invalid class ID: "+classId);
    }
}
