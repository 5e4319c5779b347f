/*
 * Shows placeholder cards in a Leanback row. Each view holder wraps a new LoadingCardView, which
 * is put into its loading state on bind and taken out of it on unbind.
 */
package syt.qingplus.tv.training.presenter;

import android.support.v17.leanback.widget.Presenter;
import android.view.ViewGroup;

import syt.qingplus.tv.widget.LoadingCardView;

public class LoadingPresenter extends Presenter {

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent) {
		LoadingCardView cardView = new LoadingCardView(parent.getContext());
		return new ViewHolder(cardView);
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, Object item) {
		// The instanceof checks skip the call for any view that this presenter did not create.
		if (viewHolder.view instanceof LoadingCardView) {
			((LoadingCardView) viewHolder.view).isLoading(true);
		}
	}

	@Override
	public void onUnbindViewHolder(ViewHolder viewHolder) {
		if (viewHolder.view instanceof LoadingCardView) {
			((LoadingCardView) viewHolder.view).isLoading(false);
		}
	}

}
