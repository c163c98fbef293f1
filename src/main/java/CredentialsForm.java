import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

/**
 * The CredentialsForm asks the user for a username and password and uses
 * them to build the authorization answering a Basic or Digest challenge.
 * The asking thread waits until the user confirms or cancels the form.
 */
public final class CredentialsForm extends Form implements FormHandler, CommandListener {

    private static CredentialsForm instance;

    private TextField usernameField, passwordField;

    private static String username, password;

    private Object lock=null;

    private boolean cancelled;

    private Displayable alert;

    /**
     * Singleton
     */
    private CredentialsForm() {
        super("\n");
        append(Strings.get(323));
        usernameField=new TextField(Strings.get(386), null, 30, TextField.ANY);
        append(usernameField);
        passwordField=new TextField(Strings.get(272), null, 30, TextField.ANY | TextField.PASSWORD);
        append(passwordField);
        addCommand(StandardCommands.OK);
        addCommand(StandardCommands.CANCEL);
        setCommandListener(this);
    }

    public static CredentialsForm getInstance() {
        if (instance == null) {
            instance=new CredentialsForm();
        }
        instance.usernameField.setString("");
        instance.passwordField.setString("");
        return instance;
    }

    public final String authorize(String challenge, String method, String uri, boolean staleIdentity) {
        String authorization=null;
        if (!staleIdentity) {
            AlertMessage alertMessage=AlertMessage.create(Strings.get(320));
            DisplayManager.getInstance().show(alertMessage);
        }
        if (!awaitInput() || username == null || "".equals(username.trim()) || password == null || "".equals(password.trim())) {
            return null;
        }
        if (challenge != null && !challenge.trim().equals("")) {
            int c=challenge.indexOf(" ");
            if (c == -1) return null;
            String schemeName=challenge.substring(0, c);
            String schemeParams=challenge.substring(c+1).trim();
            if ("Basic".equalsIgnoreCase(schemeName)) {
                authorization="Basic "+Encoding.encodeBase64(username+":"+password);
            } else if ("Digest".equalsIgnoreCase(schemeName)) {
                Hashtable params=parseParams(schemeParams, ',');
                String realm=(String) params.get("realm");
                String nonce=(String) params.get("nonce");
                String algorithm=(String) params.get("algorithm");
                // With a qop the first request answers as "auth" with nonce count 1 and a client
                // nonce, and all three enter the hash.
                String qop=params.get("qop") == null ? null : "auth";
                String cnonce=Integer.toHexString(new Random().nextInt());
                String ident=username+":"+realm+":"+password;
                String H1=Encoding.md5Hex(ident);
                ident=method+":"+uri;
                String H2=Encoding.md5Hex(ident);
                ident=H1+":"+nonce+(qop == null ? "" : ":00000001:"+cnonce+":"+qop)+":"+H2;
                String responseText=Encoding.md5Hex(ident);
                ident="Digest username=\""+username+"\", realm=\""+realm+"\"," +
                        " nonce=\""+nonce+"\"," +
                        " uri=\""+uri+"\"," +
                        " response=\""+responseText+"\"" +
                        (qop == null ? "" : ", qop="+qop+", nc=00000001, cnonce=\""+cnonce+"\"") +
                        (algorithm == null ? "" : ", algorithm="+algorithm);
                authorization=ident;
            }
            return authorization;
        } else return null;
    }

    private static boolean awaitInput() {
        CredentialsForm credentialsForm=CredentialsForm.getInstance();
        credentialsForm.lock=new Object();
        DisplayManager.getInstance().show(credentialsForm);

        try{
            synchronized (credentialsForm.lock) {
                credentialsForm.lock.wait();
            }
        } catch (InterruptedException e) {
            // ignore
        }
        Thread.yield();
        DisplayManager.getInstance().close(credentialsForm);
        return !credentialsForm.cancelled;
    }

    /**
     * Utility method that parses a String of params, applying a <code>paramChar</code>
     * cahracter separator between each "param=value" pair. For example, the String
     * "realm="realm", nonce="nonce"" is parsed into a new Map instance containing
     * a pair of keys and values, "realm"/"realm" and "nonce"/"nonce".
     * @param paramsText the String of parameters with pairs separated by the
     * paramChar param.
     * @param paramChar the character separating pairs, normally a comma.
     * @return a Map with the pairs of parameters successfully parsed.
     */
    private static Hashtable parseParams(String paramsText, char paramChar) {
        int c, i=0;
        Hashtable params=new Hashtable();
        while (
            ((c=paramsText.indexOf(paramChar, i))!=-1) && (i<paramsText.length())
        ) {
            String param=paramsText.substring(i, c);
            int j=param.indexOf('=');
            if (j!=-1) params.put(param.substring(0,j).trim(),
                unquote(param.substring(j+1).trim()));
            i=c+1;
        }
        String param=paramsText.substring(i);
        int j=param.indexOf('=');
        if (j!=-1) params.put(param.substring(0,j).trim(),
            unquote(param.substring(j+1).trim()));
        return params;
    }

    /**
     * Unquotes a String found as a value in a "key=value" pair, only if the String
     * is larger than 2 characters. The default behaviour is to return the same
     * String instance if it's too short or not quoted.
     * @param value the String to unquote.
     * @return the unquoted value.
     */
    private static String unquote(String value) {
        if (
            (value!=null) && (value.trim().length()>2) && (
            (value.startsWith("\"") && value.endsWith("\"")) ||
            (value.startsWith("'") && value.endsWith("'"))
            )
        ) return value.substring(1, value.length()-1);
        return value;
    }

    public final void commandAction(Command command, Displayable displayable) {
		/*
		 * Make sure we don't interfere with the standard transient
		 * panels.
		 */
        if (DisplayManager.handlesCommand(displayable)) return;
        if (lock!=null) {
            synchronized (lock) {
                if (command==StandardCommands.OK && displayable==this) {
                    Vector labels=new Vector(2);
                    String text;
                    int i=0;
                    while (i<size()) {
                        Item item=get(i++);
                        if (item instanceof TextField) {
                            TextField textField=(TextField) item;
                            if ((text=textField.getString())==null || "".equals(text.trim())) {
                                labels.addElement(textField.getLabel());
                            }
                        }
                    }
                    if (!labels.isEmpty()) {
                        text=Strings.get(143)+"\n";
                        for (int j=0; j<labels.size(); j++) {
                            text+=labels.elementAt(j)+"\n";
                        }
                        alert=new ConfirmDialog(Strings.get(229), text,
                            (short) 2, this).getScreen();
                    } else alert=null;
                    if (alert!=null) {
                        DisplayManager.getInstance().show(alert);
                        return;
                    } else cancelled=false;
                    username=usernameField.getString();
                    password=passwordField.getString();
                } else if (displayable==alert && command==StandardCommands.OK) {
                    DisplayManager.getInstance().close(alert);
                    return;
                } else {
                    cancelled=true;
                    AlertMessage alertMessage=AlertMessage.create(Strings.get(319));
                    DisplayManager.getInstance().show(alertMessage);
                }
                lock.notify();
            }
        }
    }
}
