/*
 * Lets the user outline a field on satellite imagery by adding the point under the screen centre,
 * then shows its perimeter, area in square meters, mu and big-mu values, and a cost. The vertices
 * live in latLngs. Each edit (add, undo, clear, marker tap) calls setLine, which clears the map,
 * redraws the markers and polygon, recomputes the figures and re-adds the centre crosshair. A
 * camera-move listener keeps that crosshair on the camera target. Location tracking starts once
 * the style has loaded and permission is granted. Saving converts the points to GCJ-02, stores a
 * TestRecord and then triggers an offline upload.
 */
package com.evnedex.blegps.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.amap.api.maps.AMapUtils;
import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.location.LocationEngineCallback;
import com.mapbox.android.core.location.LocationEngineResult;
import com.mapbox.android.core.permissions.PermissionsListener;
import com.mapbox.android.core.permissions.PermissionsManager;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.PolygonOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.maps.UiSettings;
import com.evnedex.blegps.R;
import com.evnedex.blegps.common.App;
import com.evnedex.blegps.model.GPS;
import com.evnedex.blegps.model.MyFV3Point;
import com.evnedex.blegps.model.Setting;
import com.evnedex.blegps.model.TestRecord;
import com.evnedex.blegps.util.CommonUtil;
import com.evnedex.nrf_gps.util.GPSConverterUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MapBoxActivity extends AppCompatActivity implements View.OnClickListener, PermissionsListener {
	private MapView mapView;
	private MapboxMap mapboxMap ;
	/**
	 * Polygon vertices in the order they were added. saveTestData treats them as WGS-84 when it
	 * passes them to gps84_To_Gcj02.
	 */
	private List<LatLng> latLngs;
	private List<LatLng> latLngsNew;
	private Button btn_cancel,btn_add,btn_clear,btn_locate,btn_save;
	PermissionsManager permissionsManager;
	private LocationEngine locationEngine;
	/**
	 * Crosshair marker at the camera target. It is recreated on every setLine, because
	 * mapboxMap.clear() removes all markers.
	 */
	private Marker screenMarker;
	/**
	 * The ic_target image is scaled to 120x120 px once here and reused for every crosshair marker.
	 */
	private Bitmap bitmap;
	TextView tv_girth,tv_BigMu,tv_SmallMu,tv_areaGaode_centiare,tv_money,tv_price;
	/**
	 * Price per mu. It stays 100 unless App.setting supplies a price.
	 */
	float single_price = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Mapbox instance must exist before setContentView inflates the MapView.
		Mapbox.getInstance(this, getString(R.string.mapbox_access_token));
		setContentView(R.layout.activity_map_box);
		btn_cancel = findViewById(R.id.btn_cancel);
		btn_add = findViewById(R.id.btn_add);
		btn_clear = findViewById(R.id.btn_clear);
		btn_locate = findViewById(R.id.btn_locate);
		btn_save = findViewById(R.id.btn_save);
		tv_price = findViewById(R.id.tv_price);
		tv_girth = findViewById(R.id.tv_girth);
		tv_areaGaode_centiare = findViewById(R.id.tv_areaGaode_centiare);
		tv_SmallMu = findViewById(R.id.tv_SmallMu);
		tv_BigMu = findViewById(R.id.tv_BigMu);
		tv_money = findViewById(R.id.tv_money);
		btn_cancel.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		btn_clear.setOnClickListener(this);
		btn_locate.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		findViewById(R.id.linearLayout_back).setOnClickListener(this);
		Mapbox.getInstance(this, getString(R.string.mapbox_access_token));
		mapView = findViewById(R.id.mapView);
		latLngs = new ArrayList<>();
		Bitmap b = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_target);
		bitmap = alterSizeBitmap(b, 120, 120);
		// The MapView needs onCreate before getMapAsync; the lifecycle overrides below forward the
		// remaining callbacks.
		mapView.onCreate(savedInstanceState);
		mapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(MapboxMap map) {
				mapboxMap = map;
				// The location component needs a loaded style, so it is enabled from the
				// style-loaded callback.
				mapboxMap.setStyle("mapbox://styles/mapbox/satellite-streets-v11", new Style.OnStyleLoaded() {
					@Override
					public void onStyleLoaded(Style style) {
						enableLocationComponent(style);
					}
				});
				UiSettings uiSettings = mapboxMap.getUiSettings();
				uiSettings.setCompassEnabled(true);
				uiSettings.setLogoEnabled(false);
				uiSettings.setTiltGesturesEnabled(true);    // 倾斜手势
				uiSettings.setRotateGesturesEnabled(true);  // 旋转手势
				uiSettings.setAttributionEnabled(false);
				map.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(com.mapbox.mapboxsdk.annotations.Marker marker) {
						// Tapping any marker appends the camera centre, not the tapped marker's
						// position. Returning false leaves the default marker handling in place.
						latLngs.add(mapboxMap.getCameraPosition().target);
						setLine();
						return false;
					}
				});
				// With the list still empty, this only places the crosshair.
				setLine();

				/** 镜头移动监听，注意根据镜头来移动点  */
				mapboxMap.addOnCameraMoveListener(new MapboxMap.OnCameraMoveListener() {
					@Override
					public void onCameraMove() {
						// screenMarker stays null until the first setLine runs.
						if(null != screenMarker) {
							final CameraPosition cameraPosition = mapboxMap.getCameraPosition();
							screenMarker.setPosition(cameraPosition.target);
						}
					}
				});
			}
		});

		try {
			if(null == App.setting) {
				App.setting = new Setting(3, 100, 0, 667, true, true, "");
			}
			// If reading the setting throws, single_price keeps its default of 100.
			single_price = App.setting.getPrice();

		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_price.setText(""+single_price);
	}

	/**
	 * Registers a click listener that appends the tapped point and redraws the markers and
	 * polygon. It updates no figures and adds no crosshair, and mapboxMap must already be set.
	 */
	public void setLineByClick(){
		mapboxMap.addOnMapClickListener(new MapboxMap.OnMapClickListener() {
			@Override
			public boolean onMapClick(@NonNull LatLng point) {
				mapboxMap.clear();
				latLngs.add(point);
				for (int i = 0; i < latLngs.size(); i++) {
					mapboxMap.addMarker(new MarkerOptions().position(latLngs.get(i)));
				}
				if (latLngs.size() > 1) {
					PolygonOptions polygon = new PolygonOptions()
						.addAll(latLngs)
						.fillColor(ContextCompat.getColor(MapBoxActivity.this, R.color.colorAccent))
						.alpha(0.5f)
						.strokeColor(ContextCompat.getColor(MapBoxActivity.this, R.color.mapbox_blue));

					mapboxMap.addPolygon(polygon);
				}
				return false;
			}
		});

	}

	public void setLine(){
		mapboxMap.clear();
		for (int i = 0; i < latLngs.size(); i++) {
			mapboxMap.addMarker(new MarkerOptions().position(latLngs.get(i)));
		}
		// Two points already draw a polygon, but calculateGirth and calculateArea return 0 below
		// three points, so every figure shows 0.0.
		if (latLngs.size() > 1) {
			PolygonOptions polygon = new PolygonOptions()
				.addAll(latLngs)
				.fillColor(ContextCompat.getColor(MapBoxActivity.this, R.color.colorAccent))
				.alpha(0.5f)
				.strokeColor(ContextCompat.getColor(MapBoxActivity.this, R.color.mapbox_blue));
			mapboxMap.addPolygon(polygon);
			String girthText = ""+roundNumber(calculateGirth(latLngs),2);
			tv_girth.setText(girthText);
			float area = roundNumber(calculateArea(latLngs),2);
			// The area is rounded to 2 decimals and passed as a string to the converters, whose
			// results are parsed back. Money uses the rounded mu value: price 100 and 0.5 mu give
			// 50.0.
			float areaMu = roundNumber(Float.valueOf(CommonUtil.INSTANCE.squareMeterToMu(""+area)), 2);
			float bigMu = roundNumber(Float.valueOf(CommonUtil.INSTANCE.squareMeterToBigMu(""+area)), 2);
			float money = roundNumber(single_price*areaMu, 2);
			tv_areaGaode_centiare.setText(""+area);
			tv_SmallMu.setText(""+areaMu);
			tv_BigMu.setText(""+bigMu);
			tv_money.setText(""+money);
		}
		// The crosshair goes last, so it is added back after clear() has removed it.
		final CameraPosition cameraPosition= mapboxMap.getCameraPosition();
		screenMarker = mapboxMap.addMarker(new com.mapbox.mapboxsdk.annotations.MarkerOptions()
			.position(cameraPosition.target)
			.icon(IconFactory.getInstance(this).fromBitmap(bitmap)));

	}

	/**
	 * Rounds half-up at the given scale using the float's exact binary value, then returns the
	 * nearest float, e.g. 12.345678 becomes 12.35.
	 */
	private float roundNumber(float number,int newscale){
		BigDecimal bigDecimal = new BigDecimal(number);
		bigDecimal = bigDecimal.setScale(newscale, BigDecimal.ROUND_HALF_UP);
		return bigDecimal.floatValue();
	}

	/**
	 * Returns 0 for fewer than three points. Otherwise it sums the distances between consecutive
	 * points in list order, and from the last point back to the first.
	 */
	private float calculateGirth(List<LatLng> latLngs) {
		if(latLngs.size() < 3)
			return 0;
		float girth = 0F;
		for (int i = 0; i < latLngs.size(); i++) {
			com.amap.api.maps.model.LatLng model1 = new com.amap.api.maps.model.LatLng(latLngs.get(i).getLatitude(),latLngs.get(i).getLongitude());
			// The modulo pairs the last vertex with the first and closes the ring; with 4 points,
			// i=3 pairs with index 0.
			com.amap.api.maps.model.LatLng model2 = new com.amap.api.maps.model.LatLng(latLngs.get((i + 1) % latLngs.size()).getLatitude(),latLngs.get((i + 1) % latLngs.size()).getLongitude());
			// AMapUtils.calculateLineDistance returns meters. The coordinates are copied into
			// AMap's LatLng without conversion.
			girth += AMapUtils.calculateLineDistance(model1, model2);
		}
		return girth;
	}

	@Override
	protected void onStart() {
		super.onStart();
		mapView.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
		mapView.onStop();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_add:
				if(mapboxMap != null) {
					// A null result or a non-positive GCJ-02 longitude counts as no position yet,
					// so the user gets a "please locate first" toast and no point is added.
					GPS mGPS_GCJ02 = GPSConverterUtils.INSTANCE.gps84_To_Gcj02(mapboxMap.getCameraPosition().target.getLongitude(), mapboxMap.getCameraPosition().target.getLatitude());
					if(mGPS_GCJ02 == null || mGPS_GCJ02.getLng() <= 0) {
						Toast.makeText(MapBoxActivity.this,"请先定位",Toast.LENGTH_LONG).show();
						break;
					}
					latLngs.add(mapboxMap.getCameraPosition().target);
					setLine();
				}
				break;
			case R.id.btn_cancel:
				// Undo drops the last vertex and does nothing on an empty list.
				if(latLngs.size()>0) {
					latLngs.remove(latLngs.size() - 1);
					setLine();
				}
				break;
			case R.id.btn_clear:
				// setLine() skips the girth, area and money updates for an empty list, so those texts
				// are reset explicitly below.
				latLngs.clear();
				if(mapboxMap != null) {
					setLine();
				}
				tv_girth.setText("0.0");
				tv_areaGaode_centiare.setText("0.0");
				tv_SmallMu.setText("0.0");
				tv_BigMu.setText("0.0");
				tv_money.setText("0.0");
				break;
			case R.id.btn_locate:
				// locationEngine stays null until enableLocationComponent runs with permission, so
				// before that this button does nothing.
				if (locationEngine != null) {
					locationEngine.getLastLocation(new LocationEngineCallback<LocationEngineResult>() {
						@Override
						public void onSuccess(LocationEngineResult result) {
							// 尚无已知位置时不移动镜头
							if (result.getLastLocation() == null) {
								return;
							}
							// Flies to the last known fix at zoom 17, bearing 180 and tilt 30,
							// animated over 2000 ms.
							CameraPosition position = new CameraPosition.Builder()
								.target(new LatLng(result.getLastLocation().getLatitude(), result.getLastLocation().getLongitude())) // Sets the new camera position
								.zoom(17) // Sets the zoom
								.bearing(180) // Rotate the camera
								.tilt(30) // Set the camera tilt
								.build(); // Creates a CameraPosition from the builder
								mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(position), 2000);
						}

						@Override
						public void onFailure(@NonNull Exception exception) {
						}
					});
				}
				break;
			case R.id.btn_save:
				saveTestData();
				break;
			case R.id.linearLayout_back:
				this.finish();
				break;
		}

	}
	/**
	 * 图片缩放
	 * @param bitmap 对象
	 * @param w 要缩放的宽度
	 * @param h 要缩放的高度
	 * @return 新的bitmap对象
	 */
	public Bitmap alterSizeBitmap(Bitmap bitmap, int w, int h) {
		Bitmap BitmapOrg = bitmap;
		int width = BitmapOrg.getWidth();
		int height = BitmapOrg.getHeight();
		int newWidth = w;
		int newHeight = h;
		// Each axis is scaled independently as target size over source size; a 60x60 source with
		// w=h=120 gives factors of 2.0. Passing true to createBitmap applies filtering while
		// scaling.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizeBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,
			height, matrix, true);
		return resizeBitmap;
	}

	@SuppressWarnings("MissingPermission")
	private void enableLocationComponent(@NonNull Style loadedMapStyle) {
		// Check if permissions are enabled and if not request
		if (PermissionsManager.areLocationPermissionsGranted(this)) {

			// Get an instance of the component
			LocationComponent locationComponent = mapboxMap.getLocationComponent();

			// Activate with a built LocationComponentActivationOptions object
			locationComponent.activateLocationComponent(LocationComponentActivationOptions.builder(this, loadedMapStyle).build());

			// Enable to make component visible
			locationComponent.setLocationComponentEnabled(true);

			// Set the component's camera mode
			locationComponent.setCameraMode(CameraMode.TRACKING);

			// Set the component's render mode
			locationComponent.setRenderMode(RenderMode.COMPASS);
			// Keeps the engine for the locate button, then clicks it so the camera jumps straight
			// to the last known location.
			locationEngine = locationComponent.getLocationEngine();
			btn_locate.performClick();
		} else {
			// The answer returns through onRequestPermissionsResult, which forwards it to
			// permissionsManager, which then calls onPermissionResult.
			permissionsManager = new PermissionsManager(this);
			permissionsManager.requestLocationPermissions(this);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onExplanationNeeded(List<String> permissionsToExplain) {

	}

	@Override
	public void onPermissionResult(boolean granted) {
		if (granted) {
			// getStyle waits for the loaded style and re-runs enableLocationComponent, which now
			// takes the granted branch. A denial closes the screen.
			mapboxMap.getStyle(new Style.OnStyleLoaded() {
				@Override
				public void onStyleLoaded(@NonNull Style style) {
					enableLocationComponent(style);
				}
			});
		} else {
			Toast.makeText(this, "未获取到定位权限！", Toast.LENGTH_LONG).show();
			finish();
		}
	}
	/**
	 * Projects each vertex to planar meters with x = lon·E·cos(lat) and y = lat·E, using that
	 * vertex's own latitude. It applies the shoelace sum of x1·y2 − x2·y1 and takes half the
	 * absolute value, so either winding order works. At the equator, a 0.001° square is about
	 * 111.32 m per side, which gives roughly 12392 m².
	 */
	public static float calculateArea(List<LatLng> polygon) {
		if (polygon == null || polygon.size() < 3) {
			return 0; // 至少需要3个点才能构成闭合的多边形区域
		}

		double area = 0.0;
		final double E = 111319.49079327357; // 每度对应的米数

		int numPoints = polygon.size();

		for (int i = 0; i < numPoints; i++) {
			LatLng p1 = polygon.get(i);
			LatLng p2 = polygon.get((i + 1) % numPoints);

			double x1 = p1.getLongitude() * E * Math.cos(p1.getLatitude() * Math.PI / 180);
			double y1 = p1.getLatitude() * E;

			double x2 = p2.getLongitude() * E * Math.cos(p2.getLatitude() * Math.PI / 180);
			double y2 = p2.getLatitude() * E;

			area += (x1 * y2) - (x2 * y1);
		}

		area = Math.abs(area / 2.0); // 面积取绝对值
		return (float) area;
	}
	private void saveTestData(){
		// Requires the same three-point minimum that calculateArea needs for a nonzero area.
		if (latLngs.size() < 3) {
			Toast.makeText(this, "请添加勾画的点", Toast.LENGTH_LONG).show();
			return;
		}
		// The saved area and money are unrounded, unlike the displayed figures.
		float area = calculateArea(latLngs);
		float areaMu = Float.valueOf(CommonUtil.INSTANCE.squareMeterToMu(""+area));
		String testTimeStr = CommonUtil.INSTANCE.yyyyMMddHHmmss();

		String user_name = "";
		if(App.Companion.accountIsInitialized()) {
			user_name = App.account.getUser();
		}

		List<MyFV3Point> list = new ArrayList();
		for (LatLng latLng : latLngs) {
			// Each vertex is converted to GCJ-02, longitude first, and the list is stored as its
			// string form.
			GPS gps = GPSConverterUtils.INSTANCE.gps84_To_Gcj02(latLng.getLongitude(),latLng.getLatitude());
			list.add(new MyFV3Point(gps.getLng(), gps.getLat()));
		}

		TestRecord testRecord = new TestRecord(false
			, user_name
			, testTimeStr
			, "面积勾画"
			, list.toString()
			, area
			, single_price
			, areaMu*single_price
			, "");// 保存数据
		// The upload runs whether or not the save succeeded; only the toast depends on the result.
		boolean result = testRecord.save();
		App.Companion.getInstance().uploadOffLineData();//上传一次离线数据
		if (result) Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
		else Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
	}
}
