/*
 * Bridges marker API calls to marker overlays held by a map render view, and builds the info
 * window shown above the selected marker. Most setters look up the overlay by id under the render
 * view's lock, check that it is a BitmapMarkerOverlay, change it, and then request a GL render.
 * Info-window work goes through a Handler. postInfoWindowUpdate queues a message after dropping
 * any pending one, and showInfoWindow later picks a custom or default view, attaches it to the
 * MapView, snapshots it into a bitmap and hands that to the render view's locationOverlay.
 * Dragging is driven by the render view, which gets the drag handler in the constructor and feeds
 * it start requests and touch events.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Animation;
import com.tencent.tencentmap.mapsdk.maps.model.AnimationListener;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

public class MarkerInfoWindowController extends MarkerOverlayBase implements MarkerCallback {
	/**
	 * Render view that owns the overlays, the selection state and the shared lock; it is set in
	 * the constructor and nulled by destroy, after which most methods return early.
	 */
	private MapRenderView delegate = null;
	/**
	 * Captured from the first addMarker call only; later calls keep the first wrapper.
	 */
	private MarkerWrapper markerManager = null;
	private MapView mapView = null;
	/**
	 * Built the first time a marker is shown with no adapter-supplied view, then reused and
	 * refilled for each later marker.
	 */
	private View defaultInfoWindow = null;
	/**
	 * View that is currently snapshotted into the info-window bitmap: the default view, an adapter
	 * window, or the shared container wrapping adapter contents.
	 */
	private View infoWindow = null;
	/**
	 * Optional pressed-state view from the adapter; it is null when the adapter returns none.
	 */
	private View infoWindowPressState = null;
	/**
	 * Nine-patch background that hosts adapter contents; created once by wrapInfoContents and
	 * reused.
	 */
	private ViewGroup infoWindowContainer = null;
	private LinearLayout infoContentLayout = null;
	/**
	 * Ids used to find the title and snippet TextViews inside the default info window.
	 */
	private final int titleId = 1;
	private final int snippetId = 2;
	private TencentMap.InfoWindowAdapter infoWindowAdapter = null;
	private AnimationManager animationManager = null;
	private TencentMap.OnMarkerDragListener markerDragListener = null;
	/**
	 * Created with no explicit Looper, so it runs on the constructing thread's Looper; it turns
	 * queued InfoWindowMessages into showInfoWindow calls.
	 */
	private Handler messageHandler = null;
	/**
	 * Set by destroy so that messages already queued are dropped instead of touching views that
	 * have been released.
	 */
	private boolean destroyed = false;
	private MarkerDragHandler dragHandler = null;
	private AnimationManager.Callback animationListener = null;

	public MarkerInfoWindowController(MapView mapView, View view) {
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Messages delivered after destroy are ignored here because the delegate and the
				// views are gone.
				if (destroyed) {
					return;
				}
				Object obj = msg.obj;
				if (obj == null) {
					return;
				}
				// Within this class only postInfoWindowUpdate sends on this private handler, so
				// the cast matches.
				InfoWindowMessage infoWindowMessage = (InfoWindowMessage) obj;
				showInfoWindow(infoWindowMessage);
				super.handleMessage(msg);
			}
		};
		// Drag state machine: startMarkerDrag arms it for a draggable marker, each ACTION_MOVE
		// moves that marker, and up, cancel or outside ends the drag.
		dragHandler = new MarkerDragHandler() {
			private boolean dragging = false;
			private Marker draggedMarker = null;

			@Override
			public void reset() {
				dragging = false;
				draggedMarker = null;
			}

			@Override
			public void onMarkerTouch(MotionEvent motionEvent) {
				// Touches outside an armed drag are ignored, so ordinary map gestures pass
				// through.
				if (!dragging || draggedMarker == null) {
					return;
				}
				int action = motionEvent.getAction();
				switch (action) {
					case MotionEvent.ACTION_MOVE:
						int x = (int) motionEvent.getX();
						int y = (int) motionEvent.getY();
						ScreenPoint screenPoint = new ScreenPoint(x, y);
						// The finger's pixel is projected through the current map projection to a
						// GeoPoint and then converted to LatLng for the marker.
						LatLng latLng = GeoUtils.toLatLng(delegate.getProjection().toGeoPoint(screenPoint));
						draggedMarker.setPosition(latLng);
						if (markerDragListener != null) {
							markerDragListener.onMarkerDrag(draggedMarker);
						}
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_OUTSIDE:
						// Drag end is reported before draggedMarker is cleared, so the listener
						// still receives the marker.
						dragging = false;
						if (markerDragListener != null) {
							markerDragListener.onMarkerDragEnd(draggedMarker);
						}
						draggedMarker = null;
						break;
				}
			}

			@Override
			public void startMarkerDrag(String markerId) {
				// A blank id such as "  " cancels the drag; a null id throws here before
				// findMarker's null check is reached.
				if (markerId.trim().length() == 0) {
					draggedMarker = null;
					dragging = false;
					return;
				}
				// An unknown id leaves draggedMarker null, so onMarkerTouch ignores events until
				// the next successful start.
				draggedMarker = findMarker(markerId);
				if (draggedMarker != null) {
					if (!draggedMarker.isDraggable()) {
						draggedMarker = null;
						dragging = false;
						return;
					}
					dragging = true;
					if (markerDragListener != null) {
						markerDragListener.onMarkerDragStart(draggedMarker);
					}
				}
			}
		};
		// Empty callback handed to the AnimationManager that getMarkerGroup creates on demand.
		animationListener = new AnimationManager.Callback() {
		};
		// The view argument must be a MapRenderView, or this cast throws.
		delegate = (MapRenderView) view;
		this.mapView = mapView;
		// The render view forwards drag starts and touch events to this handler.
		delegate.markerDragHandler = dragHandler;
	}


	/**
	 * Stops the handler, unregisters the bitmap marker renderer, sets destroyed and then drops its
	 * view and listener references; later info-window messages are dropped by the destroyed check.
	 */
	public void destroy() {
		messageHandler.removeCallbacks(null);
		delegate.unregisterRenderer(BitmapMarkerOverlay.class);
		destroyed = true;
		delegate = null;
		if (markerDragListener != null) {
			markerDragListener = null;
		}
		if (infoWindowAdapter != null) {
			infoWindowAdapter = null;
		}
		if (defaultInfoWindow != null) {
			defaultInfoWindow = null;
		}
		if (infoWindowContainer != null) {
			// Detaches the adapter contents from the shared container so those views are no longer
			// parented here.
			infoWindowContainer.removeAllViews();
			infoWindowContainer = null;
		}
		if (infoContentLayout != null) {
			infoContentLayout = null;
		}
		if (markerManager != null) {
			markerManager = null;
		}
		if (mapView != null) {
			mapView = null;
		}
		if (defaultInfoWindow != null) {
			ViewGroup v = (ViewGroup) defaultInfoWindow;
			if (v != null) {
				v.removeAllViews();
			}
			defaultInfoWindow.setBackgroundDrawable(null);
			defaultInfoWindow = null;
		}
	}

	@Override
	Marker addMarker(MarkerOptions markerOptions, MarkerWrapper markerWrapper) {
		if (markerManager == null) {
			markerManager = markerWrapper;
		}
		BitmapMarkerOverlay overlay;
		// TextureMarkerOverlay is assigned to a BitmapMarkerOverlay variable, so it is a subclass
		// and passes the instanceof checks used throughout.
		if (markerOptions.is3D()) {
			overlay = new TextureMarkerOverlay(delegate);
		} else {
			overlay = new BitmapMarkerOverlay(delegate);
		}
		overlay.applyOptions(markerOptions);
		delegate.addOverlay(overlay);
		// Registration is checked on every add, so the first marker registers the controller and
		// later markers do not register it again.
		if (delegate.getRenderer(BitmapMarkerOverlay.class) == null) {
			delegate.registerRenderer(BitmapMarkerOverlay.class, this);
		}
		if (delegate.getRenderer(TextureMarkerOverlay.class) == null) {
			delegate.registerRenderer(TextureMarkerOverlay.class, this);
		}
		delegate.getGlRenderer().requestRender();
		// The Marker is built after the overlay exists so it can carry the overlay's id, which
		// every lookup here uses.
		overlay.marker = new Marker(markerOptions, markerWrapper, overlay.getId());
		return overlay.marker;
	}

	@Override
	void removeMarker(String markerId) {
		if (delegate == null) {
			return;
		}
		synchronized (delegate.lock) {
			IdentifiedOverlay overlay = delegate.removeOverlay(markerId, false);
			// The overlay is already removed from the render view at this point; an overlay of
			// another type is just not released.
			if (overlay == null || !(overlay instanceof BitmapMarkerOverlay)) {
				return;
			}
			overlay.release();
			if (markerId.equals(delegate.getSelectedId())) {
				delegate.setSelectedId("", false);
			}
		}
		delegate.getGlRenderer().requestRender();
	}

	@Override
	void setAnchor(String markerId, float x, float y) {
		if (delegate == null) {
			return;
		}
		synchronized (delegate.lock) {
			IdentifiedOverlay overlay = delegate.getOverlay(markerId);
			if (overlay == null) {
				return;
			}
			if (!(overlay instanceof BitmapMarkerOverlay)) {
				return;
			}
			BitmapMarkerOverlay markerOverlay = (BitmapMarkerOverlay) overlay;
			markerOverlay.setAnchor(x, y);
		}
		delegate.getGlRenderer().requestRender();
	}

	@Override
	void setVisible(final String markerId, boolean visible) {
		if (delegate == null) {
			return;
		}
		delegate.getGlRenderer().requestRender();
	}

	@Override
	void setIcon(String markerId, BitmapDescriptor descriptor) {
		if (delegate == null) {
			return;
		}
		synchronized (delegate.lock) {
			IdentifiedOverlay overlay = delegate.getOverlay(markerId);
			if (overlay == null) {
				return;
			}
			if (!(overlay instanceof BitmapMarkerOverlay)) {
				return;
			}
			BitmapMarkerOverlay markerOverlay = (BitmapMarkerOverlay) overlay;
			markerOverlay.setIcon(descriptor);
		}
		delegate.getGlRenderer().requestRender();
	}

	@Override
	void setPosition(String markerId, LatLng position) {
		if (delegate == null) {
			return;
		}
		synchronized (delegate.lock) {
			IdentifiedOverlay overlay = delegate.getOverlay(markerId);
			if (overlay == null) {
				return;
			}
			if (!(overlay instanceof BitmapMarkerOverlay)) {
				return;
			}
			BitmapMarkerOverlay markerOverlay = (BitmapMarkerOverlay) overlay;
			// When the moved marker is selected, the info-window overlay is retargeted to the new
			// point so the bubble follows it.
			markerOverlay.setPosition(GeoUtils.toGeoPoint(position));
			if (markerId.equals(delegate.getSelectedId()) && delegate.locationOverlay != null) {
				GeoPoint geoPoint = GeoUtils.toGeoPoint(position);
				delegate.locationOverlay.setTargetPosition(geoPoint);
			}
		}
		delegate.getGlRenderer().requestRender();
	}

	@Override
	void setTitle(String markerId, String title) {
		if (delegate == null) {
			return;
		}
		synchronized (delegate.lock) {
			if (delegate.locationOverlay == null) {
				return;
			}
			if (!markerId.equals(delegate.getSelectedId())) {
				return;
			}
			//refresh the infowindow
			delegate.setSelectedId("", false);
		}
		isFlat(markerId);
	}

	@Override
	void setSnippet(String markerId, String snippet) {
		if (delegate == null) {
			return;
		}
		synchronized (delegate.lock) {
			if (delegate.locationOverlay == null) {
				return;
			}
			if (!markerId.equals(delegate.getSelectedId())) {
				return;
			}
			//refresh the infowindow
			delegate.setSelectedId("", false);
		}
		isFlat(markerId);
	}

	@Override
	void setEnabled(String markerId, boolean enabled) {
		if (delegate == null) {
			return;
		}
		synchronized (delegate.lock) {
			IdentifiedOverlay overlay = delegate.getOverlay(markerId);
			if (overlay == null) {
				return;
			}
			overlay.setEnabled(enabled);
		}
		delegate.getGlRenderer().requestRender();
	}

	@Override
	boolean isFlat(String markerId) {
		if (delegate == null) {
			return false;
		}
		synchronized (delegate.lock) {
			IdentifiedOverlay overlay = delegate.getOverlay(markerId);
			if (overlay == null) {
				return false;
			}
			if (!(overlay instanceof BitmapMarkerOverlay)) {
				return false;
			}
			BitmapMarkerOverlay markerOverlay = (BitmapMarkerOverlay) overlay;
			postInfoWindowUpdate(markerOverlay, false, null);
		}
		delegate.getGlRenderer().requestRender();
		return true;
	}

	@Override
	boolean isVisible(String markerId) {
		if (!markerId.equals(delegate.getSelectedId())) {
			return false;
		}
		refreshMap();
		return true;
	}

	@Override
	boolean isDraggable(String markerId) {
		return delegate.locationOverlay != null && delegate.locationOverlay.isMarkerVisible();
	}

	/**
	 * Resolves an id to the Marker that addMarker stored on its overlay; a null or empty id, a
	 * destroyed controller, an unknown id and a non-marker overlay all give null.
	 */
	private Marker findMarker(String markerId) {
		if (markerId == null || markerId.equals("")) {
			return null;
		}
		if (delegate == null) {
			return null;
		}
		synchronized (delegate.lock) {
			IdentifiedOverlay overlay = delegate.getOverlay(markerId);
			if (overlay == null) {
				return null;
			}
			if (!(overlay instanceof BitmapMarkerOverlay)) {
				return null;
			}
			BitmapMarkerOverlay markerOverlay = (BitmapMarkerOverlay) overlay;
			return markerOverlay.marker;
		}
	}

	@Override
	public boolean postInfoWindowUpdate(IdentifiedOverlay overlay, boolean selected, GeoPoint position) {
		BitmapMarkerOverlay markerOverlay = (BitmapMarkerOverlay) overlay;
		InfoWindowMessage infoWindowMessage = new InfoWindowMessage();
		infoWindowMessage.markerId = markerOverlay.getId();
		infoWindowMessage.position = markerOverlay.getPosition();
		infoWindowMessage.selected = selected;
		if (messageHandler != null) {
			// Pending messages are removed first, so a burst of updates collapses into a single
			// rebuild for the latest marker.
			messageHandler.removeCallbacksAndMessages(null);
			Message toSend = messageHandler.obtainMessage();
			toSend.obj = infoWindowMessage;
			messageHandler.sendMessage(toSend);
		}
		return true;
	}

	private void showInfoWindow(InfoWindowMessage infoWindowMessage) {
		if (infoWindowMessage == null) {
			return;
		}
		if (delegate == null) {
			return;
		}
		String markerId = infoWindowMessage.markerId;
		GeoPoint position = infoWindowMessage.position;
		boolean selected = infoWindowMessage.selected;
		Marker marker = findMarker(markerId);
		// The marker was removed after the message was queued, so the selection is cleared and
		// nothing is shown.
		if (marker == null) {
			delegate.setSelectedId("", true);
			return;
		}
		// The click listener fires only for selection-driven updates and before the
		// info-window-enabled check, so markers with disabled info windows still report clicks.
		if (delegate.markerClickListener != null && selected) {
			delegate.markerClickListener.onMarkerClick(marker);
		}
		if (!marker.isInfoWindowEnable()) {
			return;
		}
		// When the marker is already selected, nothing happens without an adapter; with an adapter
		// the info-window overlay is disabled. A newly selected marker enables the overlay
		// instead.
		if (delegate.getSelectedId().equals(markerId)) {
			if (infoWindowAdapter == null) {
				return;
			}
			if (delegate.locationOverlay != null) {
				delegate.locationOverlay.setEnabled(false);
			}
		} else {
			if (delegate.locationOverlay != null) {
				delegate.locationOverlay.setEnabled(true);
			}
		}
		if (infoWindowAdapter == null) {
			updateDefaultInfoWindow(marker);
			infoWindow = defaultInfoWindow;
		} else {
			updateInfoWindowView(marker);
			updatePressStateView(marker);
		}
		// Views are attached to the MapView as INVISIBLE, and what appears on the map is the
		// bitmap that updateInfoWindowBitmap draws from them.
		if (infoWindow != null && infoWindow.getParent() == null && (mapView.indexOfChild(infoWindow)) < 0) {
			FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mapView.addView(infoWindow, frameLayoutParams);
			infoWindow.setVisibility(View.INVISIBLE);
		}
		if (infoWindowPressState != null && infoWindowPressState.getParent() == null) {
			FrameLayout.LayoutParams pressLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mapView.addView(infoWindowPressState, pressLayoutParams);
			infoWindowPressState.setVisibility(View.INVISIBLE);
		}
		// These flags are set from the previous selection, before it switches to this marker: an
		// existing selection gives appeared=false and forceMarkerChange=true, and no selection
		// gives the opposite.
		if (delegate.locationOverlay != null) {
			String selectedId = delegate.getSelectedId();
			if (selectedId != null && selectedId.trim().length() != 0) {
				delegate.locationOverlay.setAppeared(false);
			} else {
				delegate.locationOverlay.setAppeared(true);
			}
		}
		String selectedId2 = delegate.getSelectedId();
		if (selectedId2 != null && selectedId2.trim().length() != 0) {
			if (delegate.locationOverlay != null) {
				delegate.locationOverlay.setForceMarkerChange(true);
			}
		} else {
			if (delegate.locationOverlay != null) {
				delegate.locationOverlay.setForceMarkerChange(false);
			}
		}
		// The selection is committed last, and then the current view is redrawn into the overlay's
		// bitmap.
		delegate.setSelectedId(markerId, true);
		updateInfoWindowBitmap();
	}

	/**
	 * Prefers the adapter's full window, then its contents wrapped in the shared background, then
	 * the default window; a view that is replaced is removed from the MapView.
	 */
	private void updateInfoWindowView(Marker marker) {
		View view = infoWindowAdapter.getInfoWindow(marker);
		if (view != null) {
			if (infoWindow != null) {
				if (!infoWindow.equals(view)) {
					if ((mapView.indexOfChild(infoWindow)) >= 0) {
						mapView.removeView(infoWindow);
					}
					infoWindow = view;
				}
			} else {
				infoWindow = view;
			}
		} else {
			view = infoWindowAdapter.getInfoContents(marker);
			if (view == null) {
				updateDefaultInfoWindow(marker);
				infoWindow = defaultInfoWindow;
			} else {
				// wrapInfoContents always returns the same container, so after the first wrap the
				// equals check keeps infoWindow and nothing is detached.
				view = wrapInfoContents(view);
				if (infoWindow != null) {
					if (!infoWindow.equals(view)) {
						if ((mapView.indexOfChild(infoWindow)) >= 0) {
							mapView.removeView(infoWindow);
						}
						infoWindow = view;
					}
				} else {
					infoWindow = view;
				}
			}
		}
	}


	/**
	 * Applies the same replace-and-detach rule to the pressed-state view; a null from the adapter
	 * clears the reference.
	 */
	private void updatePressStateView(Marker marker) {
		final View view = infoWindowAdapter.getInfoWindowPressState(marker);
		if (view != null) {
			if (infoWindowPressState != null) {
				if (!infoWindowPressState.equals(view)) {
					if ((mapView.indexOfChild(infoWindowPressState)) >= 0) {
						mapView.removeView(infoWindowPressState);
					}
					infoWindowPressState = view;
				}
			} else {
				infoWindowPressState = view;
			}
		} else {
			infoWindowPressState = null;
		}
	}

	/**
	 * Creates the default view once and afterwards only refills its texts, so one view serves
	 * every marker.
	 */
	private void updateDefaultInfoWindow(Marker marker) {
		if (defaultInfoWindow == null) {
			defaultInfoWindow = createDefaultInfoWindowView(marker);
		} else {
			fillDefaultInfoWindow(marker);
		}
	}


	private void fillDefaultInfoWindow(Marker marker) {
		if (defaultInfoWindow == null || marker == null) {
			return;
		}
		TextView t = (TextView) defaultInfoWindow.findViewById(titleId);
		if (t != null) {
			t.setText(marker.getTitle());
		}
		t = (TextView) defaultInfoWindow.findViewById(snippetId);
		if (t != null) {
			t.setText(marker.getSnippet());
		}
	}

	/**
	 * On first use this builds the background and a padded vertical content layout, with the same
	 * 10,10,10,30 padding as the default content; the adapter view is then added only if it is not
	 * already a child.
	 */
	private View wrapInfoContents(View view) {
		if (infoWindowContainer == null) {
			infoWindowContainer = createInfoWindowBackground(mapView.getContext());
			infoContentLayout = new LinearLayout(mapView.getContext());
			infoContentLayout.setGravity(Gravity.CENTER);
			infoContentLayout.setOrientation(LinearLayout.VERTICAL);
			infoContentLayout.setPadding(10, 10, 10, 30);
			LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			infoWindowContainer.addView(infoContentLayout, contentParams);
		}
		if (infoContentLayout.indexOfChild(view) < 0) {
			infoContentLayout.addView(view);
		}
		return infoWindowContainer;
	}


	/**
	 * The view starts GONE and becomes INVISIBLE when showInfoWindow first attaches it to the
	 * MapView.
	 */
	private View createDefaultInfoWindowView(Marker marker) {
		ViewGroup containerView = createInfoWindowBackground(mapView.getContext());
		addDefaultInfoContent(containerView, mapView.getContext());
		containerView.setVisibility(View.GONE);
		TextView textView = (TextView) containerView.findViewById(titleId);
		if (textView != null) {
			textView.setText(marker.getTitle());

		}
		textView = (TextView) containerView.findViewById(snippetId);
		if (textView != null) {
			textView.setText(marker.getSnippet());
		}
		return containerView;
	}

	/**
	 * Loads the nine-patch bubble image from assets and passes its embedded chunk to
	 * NinePatchDrawable, so the background stretches around its content.
	 */
	private LinearLayout createInfoWindowBackground(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		Bitmap bitmap = GeoUtils.loadAssetBitmap(context, "marker_infowindow.9.png");
		byte[] chuck = bitmap.getNinePatchChunk();
		NinePatchDrawable patch = new NinePatchDrawable(context.getResources(), bitmap, chuck, new Rect(), null);
		layout.setBackgroundDrawable(patch);
		return layout;
	}

	/**
	 * The title and snippet TextViews get ids 1 and 2 so that lookup by id finds them later; their
	 * placeholder texts are replaced before display.
	 */
	private void addDefaultInfoContent(ViewGroup containerView, Context context) {
		if (containerView == null || context == null) {
			return;
		}

		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(10, 10, 10, 30);

		TextView textView = new TextView(context);
		textView.setGravity(Gravity.LEFT);
		textView.setId(titleId);
		textView.setTextColor(Color.BLACK);
		textView.setText("Title");
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.addView(textView, layoutParams);

		textView = new TextView(context);
		textView.setGravity(Gravity.LEFT);
		textView.setId(snippetId);
		textView.setTextColor(Color.BLACK);
		textView.setText("Snippet");
		layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.addView(textView, layoutParams);

		containerView.addView(layout);
	}

	private void refreshMap() {
		// clears the selection, which hides the info window
		delegate.setSelectedId("", true);
		delegate.getGlRenderer().requestRender();
	}

	/**
	 * Draws infoWindow into a bitmap and stops if that yields null; the pressed bitmap is optional
	 * and may stay null.
	 */
	private void updateInfoWindowBitmap() {
		Bitmap bitmap = BitmapUtils.createBitmapFromView(infoWindow);
		if (bitmap == null) {
			return;
		}
		Bitmap pressBitmap = null;
		if (infoWindowPressState != null) {
			pressBitmap = BitmapUtils.createBitmapFromView(infoWindowPressState);
		}
		// The info-window overlay is created on first use, and the bitmap renderer is registered
		// here too, in case no marker has been added yet.
		synchronized (delegate.lock) {
			if (delegate.locationOverlay == null) {
				delegate.locationOverlay = new MarkerOverlay(delegate);
				delegate.locationOverlay.setAppeared(true);
				if (delegate.getRenderer(BitmapMarkerOverlay.class) == null) {
					delegate.registerRenderer(BitmapMarkerOverlay.class, this);
				}
			}
			delegate.locationOverlay.setBitmap(bitmap);
			delegate.locationOverlay.setPressBitmap(pressBitmap);
			// The anchor is taken from the selected center only when a tile layer exists;
			// otherwise the overlay keeps its previous anchor.
			if (delegate.tileLayer != null) {
				delegate.locationOverlay.setAnchorPoint(delegate.getSelectedCenter());
			}
			delegate.locationOverlay.updateAnimation(true);
		}
		delegate.getGlRenderer().requestRender();
	}

	@Override
	void clear() {
		delegate.clearOverlays(BitmapMarkerOverlay.class);
		delegate.setSelectedId("", false);
		dragHandler.reset();
	}

	@Override
	void setInfoWindowAdapter(TencentMap.InfoWindowAdapter infoWindowAdapter) {
		this.infoWindowAdapter = infoWindowAdapter;
	}

	@Override
	void setOnMarkerDragListener(TencentMap.OnMarkerDragListener drag) {
		this.markerDragListener = drag;
	}

	/**
	 * Calls that the render view makes to start a drag by marker id, stream touch events into it,
	 * and reset its state.
	 */
	public interface MarkerDragHandler {
		public void onMarkerTouch(MotionEvent event);

		public void startMarkerDrag(String id);

		public void reset();
	}

	@Override
	void setRotation(String markerId, float rotation) {
		if (delegate == null) {
			return;
		}
		synchronized (delegate.lock) {
			IdentifiedOverlay overlay = delegate.getOverlay(markerId);
			if (overlay == null) {
				return;
			}
			if (!(overlay instanceof BitmapMarkerOverlay)) {
				return;
			}
			BitmapMarkerOverlay markerOverlay = (BitmapMarkerOverlay) overlay;
			markerOverlay.setRotation(rotation);
		}
		delegate.getGlRenderer().requestRender();
	}

	@Override
	void setInfoWindowVisible(String markerId, boolean fixedToCenter, boolean touchable) {
		if (delegate == null) {
			return;
		}

		synchronized (delegate.lock) {
			IdentifiedOverlay overlay = delegate.getOverlay(markerId);
			if (overlay == null) {
				return;
			}
			if (!(overlay instanceof BitmapMarkerOverlay)) {
				return;
			}
			BitmapMarkerOverlay markerOverlay = (BitmapMarkerOverlay) overlay;
			markerOverlay.fixedToCenter = fixedToCenter;
			markerOverlay.touchable = touchable;
		}
		delegate.getGlRenderer().requestRender();
	}

	@Override
	AnimationManager getMarkerGroup() {
		if (animationManager == null) {
			animationManager = new AnimationManager(animationListener);
		}
		return animationManager;
	}

	@Override
	void setAnimation(String markerId, Animation animation) {
		if (delegate == null) {
			return;
		}
		synchronized (delegate.lock) {
			IdentifiedOverlay overlay = delegate.getOverlay(markerId);
			if (overlay == null) {
				return;
			}
			if (!(overlay instanceof BitmapMarkerOverlay)) {
				return;
			}
			BitmapMarkerOverlay markerOverlay = (BitmapMarkerOverlay) overlay;
			markerOverlay.setAnimator(animation.glAnimation);
		}
	}

	@Override
	boolean isClickable(String markerId) {
		if (delegate == null) {
			return false;
		}
		synchronized (delegate.lock) {
			IdentifiedOverlay overlay = delegate.getOverlay(markerId);
			if (overlay == null) {
				return false;
			}
			if (!(overlay instanceof BitmapMarkerOverlay)) {
				return false;
			}
			BitmapMarkerOverlay markerOverlay = (BitmapMarkerOverlay) overlay;
			boolean result = markerOverlay.runAnimation();
			delegate.getGlRenderer().requestRender();
			return result;
		}
	}

	@Override
	void setAnimationListener(String markerId, AnimationListener l) {
		if (delegate == null) {
			return;
		}
		synchronized (delegate.lock) {
			IdentifiedOverlay overlay = delegate.getOverlay(markerId);
			if (overlay == null) {
				return;
			}
			if (!(overlay instanceof BitmapMarkerOverlay)) {
				return;
			}
			BitmapMarkerOverlay markerOverlay = (BitmapMarkerOverlay) overlay;
			markerOverlay.setAnimationListener(l);
		}
	}

	@Override
	void setAlpha(String markerId, float alpha) {
		if (delegate == null) {
			return;
		}
		synchronized (delegate.lock) {
			IdentifiedOverlay overlay = delegate.getOverlay(markerId);
			if (overlay == null) {
				return;
			}
			if (!(overlay instanceof BitmapMarkerOverlay)) {
				return;
			}
			BitmapMarkerOverlay markerOverlay = (BitmapMarkerOverlay) overlay;
			markerOverlay.setAlpha(alpha);
		}
		delegate.getGlRenderer().requestRender();
	}

	@Override
	void setClickable(String markerId, boolean clickable) {
		if (delegate == null) {
			return;
		}
		synchronized (delegate.lock) {
			IdentifiedOverlay overlay = delegate.getOverlay(markerId);
			if (overlay == null) {
				return;
			}
			if (!(overlay instanceof BitmapMarkerOverlay)) {
				return;
			}
			BitmapMarkerOverlay markerOverlay = (BitmapMarkerOverlay) overlay;
			markerOverlay.setClickable(clickable);
		}
		delegate.getGlRenderer().requestRender();
	}

	@Override
	boolean isRemoved(String markerId) {
		if (delegate == null) {
			return false;
		}
		synchronized (delegate.lock) {
			IdentifiedOverlay overlay = delegate.getOverlay(markerId);
			if (overlay == null) {
				return false;
			}
			if (!(overlay instanceof BitmapMarkerOverlay)) {
				return false;
			}
			BitmapMarkerOverlay markerOverlay = (BitmapMarkerOverlay) overlay;
			return markerOverlay.clickable;
		}
	}

	@Override
	float getRotation(String markerId) {
		if (delegate == null) {
			return 0f;
		}
		synchronized (delegate.lock) {
			IdentifiedOverlay overlay = delegate.getOverlay(markerId);
			if (overlay == null) {
				return 0f;
			}
			if (!(overlay instanceof BitmapMarkerOverlay)) {
				return 0f;
			}
			BitmapMarkerOverlay markerOverlay = (BitmapMarkerOverlay) overlay;
			return markerOverlay.getRotation();
		}
	}

	@Override
	LatLng getPosition(String markerId) {
		if (delegate == null) {
			return null;
		}
		synchronized (delegate.lock) {
			IdentifiedOverlay overlay = delegate.getOverlay(markerId);
			if (overlay == null) {
				return null;
			}
			if (!(overlay instanceof BitmapMarkerOverlay)) {
				return null;
			}
			BitmapMarkerOverlay markerOverlay = (BitmapMarkerOverlay) overlay;
			GeoPoint position = markerOverlay.getPosition();
			if (position != null) {
				return GeoUtils.toLatLng(position);
			}
			return null;
		}
	}

	@Override
	void updateMarker(String markerId, MarkerOptions markerOptions) {
		if (delegate == null) {
			return;
		}
		synchronized (delegate.lock) {
			IdentifiedOverlay overlay = delegate.getOverlay(markerId);
			if (overlay == null) {
				return;
			}
			if (!(overlay instanceof BitmapMarkerOverlay)) {
				return;
			}
			BitmapMarkerOverlay markerOverlay = (BitmapMarkerOverlay) overlay;
			markerOverlay.applyOptions(markerOptions);
		}
	}

	@Override
	void setZIndex(String markerId, float zIndex) {
		if (delegate == null) {
			return;
		}
		synchronized (delegate.lock) {
			IdentifiedOverlay overlay = delegate.removeOverlay(markerId, false);
			if (overlay == null) {
				return;
			}
			overlay.setZIndex(zIndex);
			delegate.addOverlay(overlay);
			delegate.getGlRenderer().requestRender();
		}
	}

	@Override
	float getAlpha(String markerId) {
		if (delegate == null) {
			return 0f;
		}
		synchronized (delegate.lock) {
			IdentifiedOverlay overlay = delegate.getOverlay(markerId);
			if (overlay == null) {
				return 0f;
			}
			if (!(overlay instanceof BitmapMarkerOverlay)) {
				return 0f;
			}
			BitmapMarkerOverlay markerOverlay = (BitmapMarkerOverlay) overlay;
			return markerOverlay.getAlpha();
		}
	}

	/**
	 * Payload that the handler carries from postInfoWindowUpdate to showInfoWindow.
	 */
	private static class InfoWindowMessage {
		String markerId = "";
		GeoPoint position = null;
		boolean selected = false;
	}

}
