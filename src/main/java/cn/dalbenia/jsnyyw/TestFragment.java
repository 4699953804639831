/*
 * A minimal fragment that only inflates its test layout, with no presenter and no data handling.
 */
package cn.dalbenia.jsnyyw;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.jessyan.armscomponent.commonres.xview.XViewSupportFragment;
import me.jessyan.art.mvp.IPresenter;

public class TestFragment extends XViewSupportFragment {

	/**
	 * Gives the fragment an empty argument Bundle.
	 */
	public static TestFragment newInstance() {
		Bundle args = new Bundle();
		TestFragment fragment = new TestFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Passing false leaves attaching to the fragment machinery, which adds the returned view
		// to the container itself.
		return inflater.inflate(R.layout.main_fragment_test, container, false);
	}

	@Override
	public void setData(@Nullable Object data) {

	}

	@Override
	public void initData(@Nullable Bundle savedInstanceState) {

	}

	@Nullable
	@Override
	public IPresenter obtainPresenter() {
		return null;
	}
}
