/*
 * Callback interface that receives a newly picked date-time in epoch milliseconds.
 */
package obnelin.neu.zoobiionline.view;

public interface OnDatePickerValueChangeListener {
     void onDatePickerValueChange(long dateTimeMillions);
}
