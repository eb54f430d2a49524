/*
 * Searches locations over the network for one or more requests and reports them to the listeners
 * of this search. start runs runWith, which first calls computeResult; a failing result is
 * broadcast as an error, otherwise a SearchTask goes to the runner. The task's compute sends one
 * query per request, asks once more when the sole hit still needs refining, and concatenates the
 * results in request order. queryLocations either builds a geo feature query for the request's
 * bounding box and turns every feature point into a Location, or lets the LocationRequestFactory
 * build and parse the query. The combined list reaches listeners in onSuccess, followed by
 * onFinish.
 */
package app.location.search;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import app.hci.util.HciUtilsKt;
import app.request.task.ContextTask;
import app.request.task.EventCallback;
import app.request.task.TaskResult;
import app.request.task.TaskRunner;
import app.core.hci.request.LocationRequestFactory;
import app.request.config.HciRequestConfig;
import app.requests.parser.ResponseParser;
import app.hci.task.HciClient;
import app.main.NetworkStatusException;
import app.hci.task.AppUtils;
import app.connection.display.AuthConfig;
import app.connection.display.ClientInfo;
import app.common.ConfigFlags;

import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCICoord;
import de.talnolor.hci.model.HCIGeoFeature;
import de.talnolor.hci.model.HCIGeoRect;
import de.talnolor.hci.model.HCIGeoSelection;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCIMessage;
import de.talnolor.hci.model.HCIMessageTagType;
import de.talnolor.hci.model.HCIRemark;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest_GeoFeatureGeoPos;
import de.talnolor.hci.model.HCIServiceResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_GeoFeatureGeoPos;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public class LocationSearch extends SearchBase {
	public final Context context;
	public final LocationRequest2[] requests;

	public LocationSearch(Context context, @NonNull LocationRequest2 ... requests) {
		this.context = context;
		this.requests = requests;
	}

	@Override
	public TaskResult computeResult() {
		// Only network availability is checked: NONE when connected, DEVICE_OFFLINE otherwise.
		return new TaskResult(AppUtils.isNetworkAvailable(this.context) ? TaskResult.Status.NONE : TaskResult.Status.DEVICE_OFFLINE, null);
	}

	@Override
	public void start() {
		this.runWith(this.getCall());
	}

	/**
	 * Callers may pass their own runner, while start uses getCall. When the precondition result is
	 * a failure, a fresh Broadcaster sends it to the listeners and no task is queued.
	 */
	public void runWith(@NonNull TaskRunner taskRunner) {
		TaskResult taskResult = this.computeResult();
		if (taskResult.isFailure()) {
			HciUtilsKt.notifyError(new Broadcaster(), taskResult);
		} else {
			taskRunner.run(new SearchTask());
		}

	}

	public class SearchTask extends ContextTask {
		/**
		 * Forwards every callback to all listeners registered on the enclosing search.
		 */
		public ListenerForwarder listener;

		public SearchTask() {
			super(LocationSearch.this.context);
			this.listener = LocationSearch.this.new ListenerForwarder();
		}

		/**
		 * Example: with two requests, where the first returns one location marked isToRefine and
		 * the second returns three, the result is the refined answer of the first followed by the
		 * three of the second.
		 */
		@Override
		public Object compute() throws NetworkStatusException {
			List<Location> resultList = new ArrayList<>();
			for (LocationRequest2 request : LocationSearch.this.requests) {
				List<Location> locations = queryLocations(request, this.listener);
				// a single result that still needs refining is looked up once more
				if (locations.size() == 1 && locations.get(0).isToRefine()) {
					// The copy keeps every other parameter, so only the location differs from the
					// original request.
					LocationRequest2 refinedRequest = new LocationRequest2(request);
					refinedRequest.location = locations.get(0);
					// The refined answer replaces the first one instead of being added, and no
					// further round follows even if it again needs refining.
					locations = queryLocations(refinedRequest, this.listener);
				}
				resultList.addAll(locations);
			}

			return resultList;
		}

		@Override
		public void onCancelled() {
			this.listener.onCancel();
		}

		@Override
		public void onError(Exception e) {
			// Debug builds only print the stack trace and send no error to listeners; other builds
			// report CGI_FAIL with the exception message.
			if (AppUtils.isDebugBuild()) {
				e.printStackTrace();
			} else {
				this.listener.onError(new TaskResult(TaskResult.Status.CGI_FAIL, e.getMessage()));
			}

		}

		@Override
		public void onSuccess(Object obj) {
			List<Location> locationList = (List)obj;
			// Listeners always receive the locations before onFinish.
			this.listener.onLocations(locationList);
			this.listener.onFinish();
		}

		/**
		 * Returns the locations for a single request. geoSearch selects the geo feature query;
		 * otherwise the request factory decides the shape of the query. The declared
		 * NetworkStatusException passes up to compute.
		 */
		public final List<Location> queryLocations(LocationRequest2 requestLocation, EventCallback eventCallback) throws NetworkStatusException {
			boolean geoSearch = requestLocation.geoSearch;
			boolean nearby = false;
			HCIRequest request;
			// This branch needs both bounding-box corners; the Kotlin null checks below throw if
			// either one is null.
			if (geoSearch) {
				Context context = LocationSearch.this.context;
				Resources resources = context.getResources();
				String language = AppUtils.getLanguage();
				String haf_config_language_key3 = resources.getString(R.string.haf_config_language_key3);
				AuthConfig hciAuthConfig = AppUtils.getHciAuthConfig();
				ConfigFlags hciConfigFlags = AppUtils.getHciConfigFlags();
				ClientInfo hciClientConfig = AppUtils.getHciClientConfig(context);
				// Builds the request envelope from the HCI version, a language string from
				// resources, and the auth, flag and client settings.
				HciRequestConfig requestBuilder = new HciRequestConfig(AppUtils.getHciVersion(), haf_config_language_key3, hciAuthConfig, hciConfigFlags, hciClientConfig);
				HCIGeoRect hciGeoRect = new HCIGeoRect();
				HCICoord hciCoord = new HCICoord();
				GeoPoint geoPoint = requestLocation.boxLowerLeft;
				Intrinsics.checkNotNullExpressionValue(geoPoint, "rp.boundingBoxLL");
				// HCI coordinates take the longitude as X and the latitude as Y, both in E6 units.
				hciCoord.setX(geoPoint.getLongitudeE6());
				geoPoint = requestLocation.boxLowerLeft;
				Intrinsics.checkNotNullExpressionValue(geoPoint, "rp.boundingBoxLL");
				hciCoord.setY(geoPoint.getLatitudeE6());
				hciGeoRect.setLlCrd(hciCoord);
				hciCoord = new HCICoord();
				geoPoint = requestLocation.boxUpperRight;
				Intrinsics.checkNotNullExpressionValue(geoPoint, "rp.boundingBoxUR");
				hciCoord.setX(geoPoint.getLongitudeE6());
				geoPoint = requestLocation.boxUpperRight;
				Intrinsics.checkNotNullExpressionValue(geoPoint, "rp.boundingBoxUR");
				hciCoord.setY(geoPoint.getLatitudeE6());
				hciGeoRect.setUrCrd(hciCoord);
				HCIGeoSelection hciGeoSelection = new HCIGeoSelection();
				hciGeoSelection.setRect(hciGeoRect);
				HCIServiceRequest_GeoFeatureGeoPos geoFeatureGeoPos = new HCIServiceRequest_GeoFeatureGeoPos();
				geoFeatureGeoPos.setGeoSelect(hciGeoSelection);
				int maxResults = requestLocation.maxResults;
				// A limit of zero or less leaves maxResults unset in the request.
				if (maxResults > 0) {
					geoFeatureGeoPos.setMaxResults(maxResults);
				}
				request = requestBuilder.createRequest(geoFeatureGeoPos, HCIServiceMethod.GEO_FEATURE_GEO_POS);
				Intrinsics.checkNotNullExpressionValue(request, "createRequest(geoFeature\u2026thod.GEO_FEATURE_GEO_POS)");
				ResponseParser resultParser = requestBuilder.resultParser;
				HCIResult hciResult = new HciClient(LocationSearch.this.context).execute(helper, request, eventCallback);
				if (resultParser == null)
					throw null;
				ArrayList locationList = new ArrayList();
				// A null result gives an empty list.
				if (hciResult != null) {
					for (HCIServiceResultFrame serviceResultFrame : hciResult.getSvcResL()) {
						Intrinsics.checkNotNullExpressionValue(serviceResultFrame, "frame");
						HCIServiceResult res = serviceResultFrame.getRes();
						// Frames that hold another result type are treated as null and skipped.
						if (!(res instanceof HCIServiceResult_GeoFeatureGeoPos)) {
							res = null;
						}
						HCIServiceResult_GeoFeatureGeoPos geoFeatureResult = (HCIServiceResult_GeoFeatureGeoPos)res;
						if (geoFeatureResult != null) {
							ArrayList resList2 = new ArrayList();
							List<HCIGeoFeature> geoFeatureList = geoFeatureResult.getGeoFeatures();
							Iterator<HCIGeoFeature> geoFeatureIterator = geoFeatureList.iterator();
							while (geoFeatureIterator.hasNext()) {
								HCIGeoFeature hciGeoFeature = geoFeatureIterator.next();
								// Each feature's icon index points into the shared common icon
								// list; without a common section, or when getOrNull finds no icon,
								// iconName stays null.
								HCICommon hciCommon = geoFeatureResult.getCommon();
								HCIIcon icon;
								String iconName;
								List<HCIIcon> iconList;
								String webUrl = null;
								if (hciCommon != null)
									iconList = hciCommon.getIcoL();
								else 
									iconList = null;
								
								Intrinsics.checkNotNullExpressionValue(hciGeoFeature, "geoFeature");
								icon = HciUtilsKt.getOrNull(iconList, hciGeoFeature.getIcoX());
								if (icon == null)
									iconName = null;
								else
									iconName = icon.getRes();
								
								HCICommon remarkCommon = geoFeatureResult.getCommon();
								List<HCIMessage> msgList = hciGeoFeature.getMsgL();
								List<HCIRemark> remarkList;
								Iterator<HCIMessage> msgIterator = msgList.iterator();
								HCIRemark remark;
								HCIMessage msg;
								// Looks for the first message tagged RES_GEO_FLY_WEB whose remark
								// has code WV_URL, text WEBVIEW and a non-empty URL; that URL
								// becomes the website of every Location built from this feature.
								while (msgIterator.hasNext()) {
									msg = msgIterator.next();
									Intrinsics.checkNotNullExpressionValue(msg, "msg");
									if (!msg.getTagL().contains(HCIMessageTagType.RES_GEO_FLY_WEB)) continue;
									if (remarkCommon == null)
										remarkList = null;
									else 
										remarkList = remarkCommon.getRemL();
										
									remark = HciUtilsKt.getOrNull(remarkList, msg.getRemX());
									if (remark == null) continue;
									if (Intrinsics.areEqual(remark.getCode(), "WV_URL")) {
										if (Intrinsics.areEqual(remark.getTxtN(), "WEBVIEW")) {
											String URLstring = remark.getUrl();

											if (URLstring == null || URLstring.length() == 0) {
												// Here nearby only marks an empty URL; this branch
												// returns without using it.
												nearby = true;
											} else {
												nearby = false;
											}
											if (!nearby) {
												webUrl = remark.getUrl();
												break;
											}
										}
									}
								}

								// Each point of a feature becomes its own Location with the same
								// title, icon and URL, so a feature with three points yields three
								// entries; null coordinates stay unset.
								for (HCICoord hciCoord1 : hciGeoFeature.getPoints()) {
									String title = hciGeoFeature.getTitle();
									Location location = new Location(title);
									location.setIconName(iconName);
									location.setWebsiteURL(webUrl);
									Intrinsics.checkNotNullExpressionValue(hciCoord1, "coord");
									Number pointX = hciCoord1.getX();
									if (pointX != null)
										location.setX(pointX.intValue());
									Number pointY = hciCoord1.getY();
									if (pointY != null)
										location.setY(pointY.intValue());
									Number pointZ = hciCoord1.getZ();
									if (pointZ != null)
										location.setZ(pointZ.intValue());

									resList2.add(location);
								}
							}

							locationList.addAll(resList2);
						}
					}
				}
				// Returns a new list filled from the collected locations.
				return (List)(new ArrayList(locationList));
			} else {
				LocationRequestFactory requestFactory = AppUtils.getLocationRequestFactory(LocationSearch.this.context);
				// Example: flags 0 without a box gives a simple request; flags 4 from filters
				// without a box gives a full request; useBox always gives a box request. Only the
				// last two pass the request's exact value to the parser as nearby, while the
				// simple path passes false.
				if (requestLocation.flags == 0 && !requestLocation.useBox) {
					request = requestFactory.buildSimpleRequest(requestLocation);
				} else {
					nearby = requestLocation.exact;
					if (requestLocation.useBox) 
						request = requestFactory.buildBoxRequest(requestLocation);
					else 
						request = requestFactory.buildRequest(requestLocation);
				}
				HciClient client = new HciClient(LocationSearch.this.context);
				return requestFactory.resultParser.parse(client.execute(helper, request, eventCallback), nearby);
			}
		}
	}
}
