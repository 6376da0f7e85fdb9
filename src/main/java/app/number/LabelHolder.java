/*
 * Holds a text field that clearText sets back to null.
 */
package app.number;

public class LabelHolder {
   private String text;

   public void clearText() {
      if(this.text != null) {
         this.text = null;
      }

   }
}
