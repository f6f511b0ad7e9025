package com.brameria.yayiuser.main.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.brameria.yayiuser.R;
import com.brameria.yayiuser.main.bean.ClinicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The clinic map of ClinicMapActivity, drawn plainly: no map tiles, one marker (pin and name) per
 * clinic, placed by its longitude (left to right) and latitude (bottom to top) within the box
 * that holds all the clinics. A tap on a marker goes to the OnMarkerClickListener with a Marker
 * whose object is the clinic.
 */
public class MyMapView extends FrameLayout
{
	private final List<View> markerViews = new ArrayList<View>();
	/**
	 * Entry i holds {lat, lon} for markerViews entry i; both lists are always cleared and filled
	 * together.
	 */
	private final List<double[]> positions = new ArrayList<double[]>();
	private AMap.OnMarkerClickListener onMarkerClickListener;

	public MyMapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setBackgroundColor(0xFFEAF0E4);
	}

	/**
	 * Called from the activity's onCreate. The plain map keeps no state, so there is nothing to
	 * restore.
	 */
	public void initMap(Bundle savedInstanceState)
	{
	}

	/**
	 * Puts a marker for each clinic whose lat and lon are numbers, in place of the markers shown.
	 */
	public void initData(List<ClinicBean> clinics)
	{
		// The previous markers are removed first, so calling this again replaces the markers
		// instead of adding to them.
		for (View v : markerViews)
		{
			removeView(v);
		}
		markerViews.clear();
		positions.clear();
		if (clinics == null)
		{
			return;
		}
		for (ClinicBean bean : clinics)
		{
			double lat;
			double lon;
			try
			{
				lat = Double.parseDouble(bean.lat);
				lon = Double.parseDouble(bean.lon);
			}
			catch (Exception e)
			{
				// A clinic whose lat or lon is null or not a number throws here, so it gets no
				// view and no position.
				continue;
			}
			final Marker marker = new Marker();
			marker.setObject(bean);
			TextView v = new TextView(getContext());
			v.setText(bean.name);
			v.setTextSize(12);
			v.setTextColor(0xFF333333);
			v.setGravity(Gravity.CENTER_HORIZONTAL);
			v.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.location_marker, 0, 0);
			v.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					if (onMarkerClickListener != null)
					{
						onMarkerClickListener.onMarkerClick(marker);
					}
				}
			});
			addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			markerViews.add(v);
			positions.add(new double[] { lat, lon });
		}
	}

	public void setOnMarkerClickListener(AMap.OnMarkerClickListener listener)
	{
		onMarkerClickListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		// The FrameLayout pass measures and places the markers first; the loop below then moves
		// them to their map places.
		super.onLayout(changed, left, top, right, bottom);
		if (positions.isEmpty())
		{
			return;
		}
		double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE;
		double minLon = Double.MAX_VALUE, maxLon = -Double.MAX_VALUE;
		for (double[] p : positions)
		{
			minLat = Math.min(minLat, p[0]);
			maxLat = Math.max(maxLat, p[0]);
			minLon = Math.min(minLon, p[1]);
			maxLon = Math.max(maxLon, p[1]);
		}
		// markers keep 60dp from the edges; a single place (or line) sits in the middle
		int margin = (int) (60 * getResources().getDisplayMetrics().density);
		int w = Math.max(0, right - left - 2 * margin);
		int h = Math.max(0, bottom - top - 2 * margin);
		for (int i = 0; i < markerViews.size(); i++)
		{
			View v = markerViews.get(i);
			double[] p = positions.get(i);
			// Longitude maps to x and latitude to y flipped, so north is up. For example, with a
			// density of 2 the margin is 120 px, and a 720 px wide view leaves w = 480. For
			// longitudes from 120.0 to 121.0, a clinic at 120.5 gets fx = 0.5, which puts its
			// centre at cx = 360.
			double fx = maxLon > minLon ? (p[1] - minLon) / (maxLon - minLon) : 0.5;
			double fy = maxLat > minLat ? (maxLat - p[0]) / (maxLat - minLat) : 0.5;
			int cx = margin + (int) (fx * w);
			int cy = margin + (int) (fy * h);
			// The view is centred on the point, not anchored by its pin's tip.
			int vl = cx - v.getMeasuredWidth() / 2;
			int vt = cy - v.getMeasuredHeight() / 2;
			v.layout(vl, vt, vl + v.getMeasuredWidth(), vt + v.getMeasuredHeight());
		}
	}
}
