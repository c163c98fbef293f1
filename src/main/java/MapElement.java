/*
 * A list element that carries ChoiceElement conditions and presents them as a chain of
 * ConditionPages. nextPage creates the first page or asks the top page for its successor,
 * starting image loads for conditions that need one, while previousPage pops the top page. pages
 * and pageIndex form a stack whose top is pageIndex. buildRequest adds the conditions, or a cancel
 * flag, to the parent's request, and readFrom/writeTo persist the conditions after the parent's
 * fields. Image loads run as ConditionLoader tasks and return through onComplete/onError, which
 * fill currentCondition's image and close the progress screens.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class MapElement extends ListElement implements Persistable,
    TaskListener, CommandListener
{

    private Vector             conditions     = null;
    private Vector             pages;
    /**
     * Top of the page stack; -1 before any page exists, so the first successful nextPage makes it
     * 0.
     */
    private int                pageIndex      = -1;
    /**
     * Once set by cancel, buildRequest sends only cancel=true instead of the conditions.
     */
    private boolean            cancelled      = false;
    private AlertMessage       progressAlert  = null;
    private ConditionLoader    imageLoader    = null;
    /**
     * The condition whose image is being loaded; the loader callbacks write the image into it.
     */
    private ChoiceElement currentCondition = null;

    public MapElement()
    {
    }

    /**
     * Copies the property's fields. The label argument replaces the copied label whenever the
     * copied one is null or non-empty, so the copied label survives only when it is the empty
     * string.
     */
    public MapElement( ListElement property, String label )
    {
        id = property.id;
        this.label = property.label;
        if( this.label == null || !"".equals( this.label ) )
        {
            this.label = label;
        }
        name = property.name;
        value = property.value;
        type = property.type;
        style = property.style;
        action = property.action;
        url = property.url;
        singleResult = property.singleResult;
        hint = property.hint;
        target = property.target;
        format = property.format;
        key = property.key;
    }

    /**
     * @return the isSingleResult
     */
    public final boolean isSingleResult()
    {
        return singleResult;
    }

    /**
     * True as soon as one condition has a non-empty image URI; false when there are no conditions.
     */
    public final boolean hasConditionImages()
    {
        boolean result = false;
        if( conditions != null )
        {
            for( int i = 0; i < conditions.size(); i++ )
            {
                ChoiceElement condition = (ChoiceElement) conditions.elementAt(i);
                if( condition.getImageUri() != null && condition.getImageUri().length() > 0 )
                {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Cancel is also passed on to every condition.
     */
    public final void cancel()
    {
        cancelled = true;
        if( conditions != null )
        {
            for( int i = 0; i < conditions.size(); i++ )
            {
                ( (ChoiceElement) conditions.elementAt(i) ).cancel();
            }
        }
    }

    public final void addCondition( ChoiceElement condition )
    {
        if( conditions == null )
        {
            conditions = new Vector(5);
        }
        conditions.addElement(condition);
    }

    /**
     * conditions must already be set by addCondition or readFrom, since it is iterated directly.
     * Returns null when every condition's mode is "automatic", so no page is shown. Non-automatic
     * conditions with an image URI but no image yet start a load.
     */
    public final Displayable nextPage()
    {
        boolean hasCondition = false;
        for( int i = 0; i < conditions.size(); i++ )
        {
            ChoiceElement condition = (ChoiceElement) conditions.elementAt(i);
            if( !"automatic".equals( condition.getMode() ) )
            {
                hasCondition = true;
                if( condition.getImageUri() != null && !condition.getImageUri().equals("") && condition.getImage() == null )
                {
                    loadCondition( condition );
                }
            }
        }
        if( !hasCondition ) return null;

        ConditionPage result = null;
        boolean isSecureEnabled = false;
        if( url != null && url.toLowerCase().startsWith( "https://" ) )
        {
            isSecureEnabled = true;
        }

        // The first call builds a page from the label, using "\n" when it is empty. Later calls
        // ask the top page for next(); an index out of range yields null.
        if( pages == null )
        {
            this.pages = new Vector(3);
            String label = getLabel();
            if( label == null || "".equals( label ) )
            {
                label = "\n";
            }
            result = new ConditionPage( label, conditions, singleResult, isSecureEnabled);

        }
        else
        {
            try
            {
                result = (ConditionPage) pages.elementAt( this.pageIndex );
                result = result.next();
            }
            catch( IndexOutOfBoundsException e )
            {
          
                result = null;
            }
        }
        // Each new page is pushed and pageIndex advanced; pages after the first get BACK. E.g.
        // first call -1→0 with no BACK, second call 0→1 with BACK.
        if( result != null )
        {
            this.pageIndex++;
            pages.addElement(result);
            if( this.pageIndex > 0 )
            {
                result.addCommand( StandardCommands.BACK );
            }
            return result;
        }
        else
        {
            return null;
        }
    }

    public final void previousPage()
    {
        // The first page is never popped; any other top page is closed, cleared and removed.
        if( this.pageIndex <= 0 )
        {
            return;
        }
        DisplayManager.getInstance().close( (ConditionPage) ( pages.elementAt( this.pageIndex ) ) );
        ConditionPage form = (ConditionPage) pages.elementAt( this.pageIndex );
        form.deleteAll();
        pages.removeElementAt( this.pageIndex );
        this.pageIndex--;
    }

    /**
     * Conditions are appended in order up to and including the first one whose isLast() is true.
     */
    public final Request buildRequest()
    {
        Request result = super.buildRequest();
        if( cancelled )
        {
            result.addParameter( "cancel", "true" );
        }
        else if( conditions != null )
        {
            for( int i = 0; i < conditions.size(); i++ )
            {
                ( (ChoiceElement) conditions.elementAt( i ) ).appendTo(result);
                if( ( (ChoiceElement) conditions.elementAt( i ) ).isLast() )
                {
                    break;
                }
            }
        }
        return result;
    }

    public final void closePages()
    {
        if( pages != null )
        {
            for( int i = 0; i < pages.size(); i++ )
            {
                DisplayManager.getInstance().close((ConditionPage) pages.elementAt(i));
            }
        }
    }

    /**
     * When execute returns and the image is still missing, currentCondition stays set so
     * onComplete or onError can fill it later. It is cleared only on the exception path and when
     * the image is already present.
     */
    private boolean loadCondition( ChoiceElement condition )
    {
        this.currentCondition = condition;
        this.progressAlert = AlertMessage.createProgress(Strings.get( 118 ), 1, this);
        DisplayManager.getInstance().show(progressAlert);

        try
        {
            String imageUri = this.currentCondition.getImageUri();
            ConditionLoader loader = new ConditionLoader( imageUri, this, this.progressAlert );
            this.imageLoader = loader;
            TaskManager.getInstance().execute( loader );
            if( condition.getImage() == null ) return false;            
        }
        catch( Exception e )
        {            
            this.currentCondition = null;
            return false;
        }
        this.currentCondition = null;
        return true;
    }

    public final void commandAction( Command command, Displayable d )
    {
        if (DisplayManager.handlesCommand(d)) {
            return;
        }
        // Cancel on the progress alert shows Loading.SCREEN and cancels the image loader.
        if( d == progressAlert )
        {
            if( command == StandardCommands.CANCEL )
            {
                DisplayManager.getInstance().show(Loading.SCREEN);
                TaskManager.getInstance().cancelTask( imageLoader );
            }
        }
    }

    // serialization methods

    public final void readFrom( java.io.InputStream in ) {
        try {
            super.readFrom( in );
            java.io.DataInputStream stream = new java.io.DataInputStream( in );       
            // The count is read after the parent's fields, matching writeTo. Zero leaves
            // conditions untouched, which is null for a fresh instance.
            int count = stream.readInt();
            if( count > 0 ) {
                 conditions = new Vector();
                 for( int i=0; i < count; i++ ) 
                     conditions.addElement( Serializer.read( stream ) );
            }         
        } catch( Throwable thrown ) {
            // The original Throwable, checked or not, propagates unchanged even though the method
            // declares none.
            throw sneakyThrow( thrown );
        }
    }

    public final void writeTo( java.io.OutputStream out ) {
        try {
            super.writeTo( out );
            java.io.DataOutputStream stream = new java.io.DataOutputStream( out );
            // Null and empty are both written as 0, so readFrom reads either back as no
            // conditions.
            if( conditions != null && conditions.size() > 0 ) {
                stream.writeInt( conditions.size() );
                for( int i=0; i < conditions.size(); i++  ) 
                    Serializer.write( conditions.elementAt( i ), stream );
            } else
                stream.writeInt( 0 );
        } catch( Throwable thrown ) {
            throw sneakyThrow( thrown );
        }
    }

    public final short getTypeId() {
        return 0x5001;
    }

    // loader callbacks
    public final void onStart( Task request )
    {
    }

    /**
     * Decodes the loader's bytes with currentCondition's image format. A decode failure stores a
     * null image instead, and the progress alert and loading screen are closed either way.
     */
    public final void onComplete( Task request, Vector results )
    {

        ConditionLoader loaderTask = (ConditionLoader) request;
        byte[] response = loaderTask.getData();
        
        try
        {            
            String format = this.currentCondition.getImageFormat();
            Picture image = PaymentSelector.decodeImage( response, format );
            this.currentCondition.setImage( image );
        }
        catch( Exception e )
        {
            this.currentCondition.setImage( null );
        }

        DisplayManager.getInstance().close( this.progressAlert );
        DisplayManager.getInstance().close( Loading.SCREEN );
    }

    /**
     * A failed load leaves the condition without an image and shows an alert before closing the
     * same screens as onComplete.
     */
    public final void onError( Task request, Exception cause )
    {
        this.currentCondition.setImage( null );
        AlertMessage.showAlert( Strings.get( 111 ) );
        DisplayManager.getInstance().close( this.progressAlert );
        DisplayManager.getInstance().close( Loading.SCREEN );
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T
    {
        // The unchecked cast to T lets a checked exception escape without a throws clause. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...); the method
        // never returns normally.
        throw (T) thrown;
    }
}
