/*
 * Reacts to selection events by printing the event text and the selected item's attached data to
 * standard output.
 */
package ch.miretec.ilp.rcp.detailview.parts;

import ch.miretec.ilp.book.mo.ILPCourseDef;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class CourseSelectionListener implements SelectionListener {

   @Override
   public void widgetSelected(SelectionEvent selectionEvent) {
      // The selected item's data is expected to be an ILPCourseDef; any other data makes the cast
      // below throw ClassCastException.
      System.out.println("SelectionListener : " + selectionEvent.text);
      
      
         System.out.println("mein selektiertes widget : " + selectionEvent.item.getData());
         ILPCourseDef cd = (ILPCourseDef)selectionEvent.item.getData();
      
   }

   /**
    * Default selection, such as double-click or Enter, is ignored.
    */
   @Override
   public void widgetDefaultSelected(SelectionEvent event) {
      
   }

}
