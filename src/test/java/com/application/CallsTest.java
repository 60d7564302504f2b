/*
 * Each test drives one layer against the backend started by AppTestBase and checks its outputs.
 * The layers are request bodies from ApiRequestBodies, URL mapping and the offline request queue,
 * bean parsing, saving and parcelling, DataSaver's choice of table by module, analytics filtering
 * and listener registration, the measurement client's dispatch, and small library helpers. Tests
 * that read the session call signIn first; the others use the content resolver and singletons
 * directly.
 */
package com.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import com.application.beans.Assessment;
import com.application.beans.AssessmentFileInfo;
import com.application.beans.AssessmentTags;
import com.application.beans.Award;
import com.application.beans.TrainingQuizSubmit;
import com.application.ui.activity.MotherActivity;
import com.application.utils.ApplicationLoader;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Subscriber;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ActivityCreatedDispatch;
import unnamed.Analytics;
import unnamed.AnalyticsConfig;
import unnamed.AnalyticsImpl;
import unnamed.ApiRequestBodies;
import unnamed.AwardProvider;
import unnamed.CommonUtils;
import unnamed.ConfigMap;
import unnamed.ConfigReaders;
import unnamed.DataSaver;
import unnamed.EmptySetSupplier;
import unnamed.EventProvider;
import unnamed.MobcastContract;
import unnamed.TargetedNotificationContract;
import unnamed.TrainingContract;
import unnamed.EventPayload;
import unnamed.ExtractorFactory;
import unnamed.FetchedItem;
import unnamed.FileProviderContract;
import unnamed.HttpHelper;
import unnamed.ItemSource;
import unnamed.MeasurementService;
import unnamed.ServiceClient;
import unnamed.StringProviderProxy;

/** Jobs 35 to 45, and the HTTP layer every job goes through. */
public class CallsTest extends AppTestBase {

    @Test
    public void requestBodiesCarryTheirFieldsAndDefaults() throws Exception {
        // The session from this sign-in supplies the EmployeeID "101" asserted below.
        signIn();
        // The empty and null arguments come back as the defaults ActionValue "1" and FileID "0".
        JSONObject action = ApiRequestBodies.buildBroadcastActionPayload("501", "6", "", null, "2", "");
        assertEquals("1", action.getString("ActionValue"));
        assertEquals("0", action.getString("FileID"));
        assertEquals("101", action.getString("EmployeeID"));
        assertEquals("2", ApiRequestBodies.buildLanguagePayload("2").getString("SelectedLanguageID"));
        JSONObject device = ApiRequestBodies.buildDeviceInfoPayload();
        assertEquals("android", device.getString("EmployeeLoginDeviceType"));
        // The test device reports its type as android and its rooted flag as "0".
        assertEquals("0", device.getString("EmployeeDeviceIsRooted"));
        // A single id is wrapped in a JSON array, giving [801].
        assertEquals("[801]", ApiRequestBodies.buildEntryPayload("801").getJSONArray("EntryID").toString());

        ArrayList<TrainingQuizSubmit> answers = new ArrayList<>();
        // Each row holds a question id, a type, answer ids and answer values. The checkbox row
        // lists two ids and two values, comma-separated.
        for (String[] answer : new String[][]{{"7001", "radio", "2", "Premium"}, {"7002", "checkbox", "3,4", "7 days,30 days"}}) {
            TrainingQuizSubmit submit = new TrainingQuizSubmit();
            submit.setTrainingQuizId("611");
            submit.setTrainingQuizQueId(answer[0]);
            submit.setTrainingQuizQueType(answer[1]);
            submit.setTrainingQuizAnswer(answer[2]);
            submit.setTrainingQuizAnswerValue(answer[3]);
            answers.add(submit);
        }
        // The quiz id "611" set on each answer becomes the body's BroadcastID, and TimeTaken comes
        // back as "30".
        JSONObject quiz = ApiRequestBodies.buildQuestionBankSubmitPayload(answers, "10", "30", "2", 30000);
        assertEquals("611", quiz.getString("BroadcastID"));
        assertEquals("30", quiz.getString("TimeTaken"));
        JSONArray questions = quiz.getJSONArray("Questions");
        // The radio answer gives one Answers entry, with AnswerID "2".
        assertEquals("2", questions.getJSONObject(0).getJSONArray("Answers").getJSONObject(0).getString("AnswerID"));
        // The checkbox answer "3,4" is split into two entries, the second carrying the value "30
        // days".
        JSONArray split = questions.getJSONObject(1).getJSONArray("Answers");
        assertEquals(2, split.length());
        assertEquals("30 days", split.getJSONObject(1).getString("AnswerValue"));
    }

    @Test
    public void httpLayerPointsTheHostsAtTheBackendAndSendsKeptRequestsOnceOnline() {
        // Only the scheme and host change; the path /api/banners is kept after backend.url.
        assertEquals(System.getProperty("backend.url") + "/api/banners", HttpHelper.resolveUrl("https://portal.example/api/banners"));
        signIn();
        // A request saved while offline stays in a queue until sendOfflineRequests posts it.
        CommonUtils.saveOfflineRequest("https://portal.example/api/broadcast/action", "{\"BroadcastID\":\"501\",\"ActionID\":\"1\",\"ActionValue\":\"1\"}", 1);
        assertEquals(1, CommonUtils.getOfflineRequests().size());
        // The checks right after this call assume the sends have finished by the time it returns.
        CommonUtils.sendOfflineRequests();
        // The backend then holds one action for broadcast 501 and action 1, and the queue is
        // empty.
        assertEquals(1, backend.total("501", "1"));
        assertTrue(CommonUtils.getOfflineRequests().isEmpty());
    }

    @Test
    public void beansGoFromJsonToRowsAndThroughAParcel() throws Exception {
        Award award = new Award();
        // The award is filled from what backend.decorate returns for broadcast 501 and employee
        // 101.
        award.dataSetter(backend.decorate(backend.findBroadcast("501"), "101"));
        boolean[] saved = new boolean[1];
        // The boolean array lets the callback lambda record that it ran.
        award.saveValuesIntoDatabase(ApplicationLoader.getInstance().getContentResolver(), (list, a, b, cron) -> saved[0] = true);
        assertTrue(saved[0]);
        // Both the award row and its file row, 9001, are expected after the save.
        assertEquals(1, HomeTest.count(AwardProvider.CONTENT_URI, "_broadcastid=? AND _title=?", "501", "Safety week"));
        assertEquals(1, HomeTest.count(FileProviderContract.CONTENT_URI, "_fileid=?", "9001"));

        ArrayList<AssessmentFileInfo> files = new ArrayList<>();
        files.add(new AssessmentFileInfo("30", "1", "10", "120", "", "2", "en", "en", "", "", "", "", "quiz", "0", "1", "611"));
        Assessment assessment = new Assessment("601", "Product basics", "", "0", "0", "Training Team", "2025-12-14", "09:00:00",
                "", "", "", false, false, false, false, "", "", "quiz", "", "1765800000", files);
        Parcel parcel = Parcel.obtain();
        // setDataPosition(0) rewinds the parcel; reading from its end would find no data.
        assessment.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Assessment copy = Assessment.CREATOR.createFromParcel(parcel);
        assertEquals("Product basics", copy.getmTitle());
        // The nested file list survives the round trip, as its file id and score show.
        assertEquals("611", copy.getmFileInfo().get(0).getmFileId());
        assertEquals("10", copy.getmFileInfo().get(0).getmScore());

        // A JSON null Type is read as an empty string, and a missing children list as an empty
        // list.
        AssessmentTags tags = new AssessmentTags(JsonParser.parseString("{\"TagID\":\"7\",\"Type\":null}").getAsJsonObject());
        assertEquals("7", tags.getTagID());
        assertEquals("", tags.getType());
        assertEquals(0, tags.getChildren().size());
    }

    @Test
    public void dataSaverStoresEachKindInItsOwnTableAndCallsBack() {
        // The module list ties module ids 8, 9 and 10 to Event, Course and TargetedNotification;
        // the saved broadcasts carry these ids.
        ApplicationLoader.getInstance().getPreferenceStore().setHomeModulesResponse("{\"data\":["
                + "{\"ModuleID\":\"8\",\"ModuleName\":\"Event\"},{\"ModuleID\":\"9\",\"ModuleName\":\"Course\"},"
                + "{\"ModuleID\":\"10\",\"ModuleName\":\"TargetedNotification\"}]}");
        int[] called = new int[1];
        for (String[] broadcast : new String[][]{{"8", "81"}, {"9", "91"}, {"10", "101"}}) {
            DataSaver.saveWithCallback(JsonParser.parseString("{\"ModuleID\":\"" + broadcast[0] + "\",\"BroadcastID\":\""
                    + broadcast[1] + "\",\"Title\":\"T\",\"ViewCount\":\"4\"}").getAsJsonObject(),
                    ApplicationLoader.getInstance().getContentResolver(), (list, a, b, cron) -> called[0]++);
        }
        // The callback runs once per saved broadcast.
        assertEquals(3, called[0]);
        // Each broadcast lands in its own table, and the event keeps ViewCount 4 as its read
        // count; MobcastContract's table stays empty.
        assertEquals(1, HomeTest.count(EventProvider.CONTENT_URI, "_event_id=? AND _event_read_no=?", "81", "4"));
        assertEquals(1, HomeTest.count(TrainingContract.CONTENT_URI, "_training_id=?", "91"));
        assertEquals(1, HomeTest.count(TargetedNotificationContract.CONTENT_URI, "_target_id=?", "101"));
        assertEquals(0, HomeTest.count(MobcastContract.CONTENT_URI, null));
    }

    @Test
    public void analyticsLogsThroughTheValidatorsAndRegistersListenersOnce() {
        List<EventHandler<Object>> handlers = new ArrayList<>();
        // Only the executor form of subscribe records its handler, so handlers counts the
        // subscriptions made that way.
        Subscriber registry = new Subscriber() {
            @Override
            public <T> void subscribe(Class<T> type, java.util.concurrent.Executor executor, EventHandler<? super T> handler) {
                handlers.add((EventHandler<Object>) handler);
            }

            @Override
            public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
            }

            @Override
            public <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler) {
            }
        };
        AnalyticsConfig config = new AnalyticsConfig(true, true);
        Analytics analytics = AnalyticsImpl.initialize(config, ApplicationLoader.getInstance(), registry);
        // A second initialize returns the same instance and, as the size check below shows,
        // subscribes nothing new.
        assertSame(analytics, AnalyticsImpl.initialize(config, ApplicationLoader.getInstance(), registry));
        MeasurementService service = ((AnalyticsImpl) analytics).appMeasurement;
        // Entries received before this point are left out of the comparison.
        int before = service.received.size();
        analytics.logEvent("app", "quiz_done", new Bundle());
        analytics.logEvent("app", "firebase_reserved", new Bundle());
        analytics.logEvent("web", "quiz_done", new Bundle());
        analytics.setUserProperty("app", "team", "sales");
        // Only the app-origin event with a non-reserved name, and the property, reach the service.
        // The reserved name and the web origin are dropped.
        assertEquals("[event app quiz_done, property app team=sales]", service.received.subList(before, service.received.size()).toString());
        assertEquals(1, handlers.size());
        // An EventPayload(false) delivered to the subscribed handler turns data collection off.
        handlers.get(0).handle(new Event<>(Object.class, new EventPayload(false)));
        assertFalse(service.dataCollectionEnabled);

        Analytics.EventListener listener = new Analytics.EventListener() { };
        // The first fiam registration returns a handle. A repeat returns null, the app origin
        // returns null, and clx returns a handle.
        assertNotNull(analytics.registerListener("fiam", listener));
        assertNull(analytics.registerListener("fiam", listener));
        assertNull(analytics.registerListener("app", listener));
        assertNotNull(analytics.registerListener("clx", listener));
    }

    @Test
    public void measurementClientDispatchesActivityCreatedAndNamesItsBinderInterface() {
        // Null arguments are accepted here; the bundle is the only options given.
        ServiceClient client = ServiceClient.getInstance(ApplicationLoader.getInstance(), null, null, null, new Bundle());
        // The activity is built but not taken through create, since the dispatch only needs the
        // object.
        MotherActivity activity = Robolectric.buildActivity(MotherActivity.class).get();
        ActivityCreatedDispatch dispatch = new ActivityCreatedDispatch(new ServiceClient.CallbackHolder(client), activity, new Bundle());
        dispatch.dispatchCreated();
        List<String> received = client.getMeasurementService().received;
        // The last entry received names the activity's simple class and the dispatch's timestamp.
        assertEquals("activityCreated MotherActivity " + dispatch.timestamp, received.get(received.size() - 1));
        // A proxy over a plain Binder still reports its fixed interface descriptor.
        assertEquals("com.google.android.gms.measurement.api.internal.IStringProvider", new StringProviderProxy(new Binder()).descriptor);
    }

    @Test
    public void libraryPiecesFetchCreateReadAndSupply() throws Exception {
        // Only non-null is asserted, so an empty decoder list also passes.
        List<FetchedItem> decoders = ItemSource.DEFAULT_SOURCE.fetch("video/avc", false, false);
        assertNotNull(decoders);
        Extractor[] extractors = ExtractorFactory.DEFAULT.createExtractors();
        assertTrue(extractors.length > 0);
        // Building for a file URI with no response headers also yields at least one extractor.
        assertTrue(ExtractorFactory.DEFAULT.createExtractorsForUri(android.net.Uri.parse("file:///a.mp4"), Collections.emptyMap()).length > 0);

        ConfigMap config = new ConfigMap();
        // With the option unset, the default 5 is returned; once the option is set, the stored 9
        // wins.
        assertEquals(5, ConfigReaders.readInt(config, 5));
        config.setOption(ConfigMap.OPTION_INT_VALUE, 9);
        assertEquals(9, ConfigReaders.readInt(config, 5));

        // The supplier's object is an empty Set that rejects add.
        Object empty = EmptySetSupplier.getInstance().get();
        assertTrue(((java.util.Set<?>) empty).isEmpty());
        try {
            ((java.util.Set<Object>) empty).add("x");
            // Reaching this line means add succeeded, which fails the test.
            assertFalse("the set took an element", true);
        } catch (UnsupportedOperationException expected) {
            // immutable
        }
    }
}
