/*
 * Contract for presenters that hold a view of type R between attachView and detachView.
 */
package syt.qingplus.tv.base;

public interface BasePresenter<R> {
    void attachView(R view);

    boolean isViewNull();

    void detachView();
}
