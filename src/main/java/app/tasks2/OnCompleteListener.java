/*
 * Single-method callback that receives a Task and returns nothing.
 */
package app.tasks2;

public interface OnCompleteListener {

    void onComplete(Task task);
}
