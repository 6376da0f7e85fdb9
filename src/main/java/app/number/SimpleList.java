/*
 * Wraps an Object array whose entries count only up to the first null slot; size, get and toString
 * see just that prefix, and clear nulls it and drops the array.
 */
package app.number;

public class SimpleList {
   Object[] items;

   public void clear() {
      int size;
      if(this.items != null) {
         size = this.size();

         for(int i = 0; i < size; ++i) {
            if(this.items[i] != null) {
               this.items[i] = null;
            }
         }

         this.items = null;
      }

   }

   // Number of entries before the first null slot.
   public int size() {
      int i;
      for(i = 0; i < this.items.length; ++i) {
         if(this.items[i] == null) {
            return i;
         }
      }

      i = this.items.length;
      return i;
   }

   @Override
   public String toString() {
      String text = "[";

      for(int i = 0; i < this.size(); ++i) {
         text = text + this.items[i];
         if(i != this.size() - 1) {
            text = text + ", ";
         }
      }

      text = text + "]";
      return text;
   }

   /**
    * Indexes below zero or past the counted prefix return null instead of throwing.
    */
   public Object get(int index) {
      return index >= 0 && index <= this.size() - 1?this.items[index]:null;
   }
}
