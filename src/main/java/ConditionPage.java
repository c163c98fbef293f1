/*
 * One page of a form's conditions: from the first condition not on an earlier page up to and
 * including the first that ends a page, as one ChoiceGroup (exclusive for a single result).
 * Choosing on the page marks the conditions chosen.
 */
import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

/** A page of conditions to choose from. */
public final class ConditionPage extends Form implements ItemStateListener {

   private final Vector conditions;

   private final boolean singleResult, secure;

   /** Index of the first condition on this page, and of the first after it. */
   private final int first, end;

   private final ChoiceGroup group;

   /**
    * Creates the first page.
    * 
    * @param title Title of the pages.
    * @param conditions The ChoiceElements.
    * @param singleResult Whether one condition only may be chosen.
    * @param secure Whether the form is sent over a secure connection.
    */
   public ConditionPage(final String title, final Vector conditions, final boolean singleResult,
         final boolean secure) {
      this(title, conditions, singleResult, secure, 0);
   }

   private ConditionPage(final String title, final Vector conditions, final boolean singleResult,
         final boolean secure, final int first) {
      super(title);
      this.conditions = conditions;
      this.singleResult = singleResult;
      this.secure = secure;
      this.first = first;
      group = new ChoiceGroup(null, singleResult ? Choice.EXCLUSIVE : Choice.MULTIPLE);
      int i = first;
      while (i < conditions.size()) {
         final ChoiceElement condition = (ChoiceElement) conditions.elementAt(i++);
         final Picture image = condition.getImage();
         group.append(condition.getLabel(), image == null ? null : image.toImage());
         if (condition.isLast()) {
            break;
         }
      }
      end = i;
      append(group);
      setItemStateListener(this);
      itemStateChanged(group);
   }

   /** @return The page of the conditions after this one's, or null when none are left. */
   public ConditionPage next() {
      return end < conditions.size()
            ? new ConditionPage(getTitle(), conditions, singleResult, secure, end) : null;
   }

   /** Marks the conditions of the page chosen as they are selected. */
   public void itemStateChanged(final Item item) {
      for (int i = 0; i < group.size(); i++) {
         ((ChoiceElement) conditions.elementAt(first + i)).setChosen(group.isSelected(i));
      }
   }
}
