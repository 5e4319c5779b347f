/*
 * Declares an empty public class with no fields or methods.
 */
package syt.qingplus.tv.training.ui;

public class TrainingDaySelectPopup {
}
