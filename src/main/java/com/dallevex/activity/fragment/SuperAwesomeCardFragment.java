/*
 * Shows one pager-style card in one of two modes, chosen by which factory arguments it was given.
 * Without a KnowLedgeDetail it builds a full-size FrameLayout holding an ImageView, filled from a
 * drawable resource id and/or an image URL. With a detail it inflates a layout and fills its
 * title, outline, image and content. The back view in that layout opens either a fixed image
 * viewer or a web page for the detail.
 */
package com.dallevex.activity.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lx.helper.CurrentAppOption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dallevex.R;
import com.dallevex.activity.ImageViewActivity;
import com.dallevex.activity.WebViewActivity;
import com.dallevex.model.message.KnowLedgeDetail;

/**
 * A fragment containing a simple view.
 */
public class SuperAwesomeCardFragment extends Fragment implements View.OnClickListener {
	

	private KnowLedgeDetail ledgeDetail;
	/**
	 * Built in onCreate with memory and disk caching; it is used for the URL image only, while the
	 * detail image is shown with null options.
	 */
	public DisplayImageOptions options;
	public static SuperAwesomeCardFragment newInstance(int position) {
		SuperAwesomeCardFragment f = new SuperAwesomeCardFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	public static SuperAwesomeCardFragment newInstance(int position, int resid) {
		SuperAwesomeCardFragment f = new SuperAwesomeCardFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putInt(ARG_IMAGEID, resid);
		f.setArguments(b);
		return f;
	}

	/**
	 * Only the detail is stored, so in onCreate position reads back as 0 and resourceid as 0.
	 */
	public static SuperAwesomeCardFragment newInstance(int position, KnowLedgeDetail ledgeDetail) {
		SuperAwesomeCardFragment f = new SuperAwesomeCardFragment();
		Bundle b = new Bundle();
		b.putSerializable(ARG_Detail, ledgeDetail);
		f.setArguments(b);
		return f;
	}
	
	public static SuperAwesomeCardFragment newInstance(int position, String url) {
		SuperAwesomeCardFragment f = new SuperAwesomeCardFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putString(ARG_URL, url);
		f.setArguments(b);
		return f;
	}

	private static final String ARG_IMAGEID = "imageid";
	private static final String ARG_POSITION = "position";
	private static final String ARG_Detail = "detail";
	private static final String ARG_URL = "url";

	private int resourceid;
	private int position;
	private String url;

	public Drawable background = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bundle.getInt returns 0 for a missing key, so resourceid 0 means no drawable was
		// supplied, which is the check made in onCreateView.
		resourceid = getArguments().getInt(ARG_IMAGEID);
		position = getArguments().getInt(ARG_POSITION);
		url = getArguments().getString(ARG_URL);
		// A null detail here selects the plain image mode in onCreateView.
		ledgeDetail = (KnowLedgeDetail)getArguments().getSerializable(ARG_Detail);
		
		 options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v;

		// Image mode: the new FrameLayout has no parent yet, so container is not used.
		if(ledgeDetail == null){
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			v = new FrameLayout(getActivity());
			v.setLayoutParams(params);
			ImageView img = new ImageView(getActivity());
			// A resource and a URL can both be set; the resource appears first and the URL image
			// is then loaded into the same view.
			if (resourceid != 0) {
				img.setImageResource(resourceid);
			}
			if(url!= null && url.length() > 0){
				CurrentAppOption.displayURL(img, ImageLoader.getInstance(), options, url);
			}
			((FrameLayout)v).addView(img);
		}
		else
		{
			v = inflater.inflate(R.layout.konw_ledge_fragment_layout, container, false);
			// The only view given this listener, so onClick runs only in detail mode and
			// ledgeDetail is non-null there.
			v.findViewById(R.id.content_back).setOnClickListener(this);
			CurrentAppOption.setViewString(v.findViewById(R.id.title), ledgeDetail.getTitle());
			CurrentAppOption.setViewString(v.findViewById(R.id.outline), ledgeDetail.getOutline());
			CurrentAppOption.displayURL((ImageView)v.findViewById(R.id.image_one),ImageLoader.getInstance(), null,  ledgeDetail.getImageUrl());
			CurrentAppOption.setViewString(v.findViewById(R.id.content), ledgeDetail.getContent());
		}
		return v;
	}

	@Override
	public void onClick(View v) {
		// An exact title match sends the user to the image viewer with fixed extras; every other
		// title opens contentUrl in the web view.
		if(ledgeDetail != null && "麦店使用说明".equals(ledgeDetail.getTitle())){
			Intent intent = new Intent(getActivity(),ImageViewActivity.class);
			intent.putExtra("PicName","2130837739");
			intent.putExtra("Title","麦店使用说明");
			startActivity(intent);
		}
		else{
			Intent intent = new Intent(getActivity(),WebViewActivity.class);
			intent.putExtra("webUrl", ledgeDetail.getContentUrl());
			intent.putExtra("webTitle", ledgeDetail.getTitle());
			startActivity(intent);
		}
	}
}
