/*
 * Runs Branch session initialization for an activity and turns the result into an intent for the
 * caller. initSession starts the Branch session with the activity's intent data. Its listener
 * posts analytics work to ThreadHandler, saves referral params only while PreferenceStore's
 * counters allow, builds a Bundle from the session args and gives the callback either an
 * ACTION_VIEW intent or null. Three bundle builders map Branch JSON keys. buildBundle keeps
 * Branch's own key names for intent extras, while buildSnakeCaseBundle and buildFirstParamsBundle
 * make analytics bundles whose keys are stripped of sigils, with an "_f" suffix for
 * first-referring values. The listener and logBranchInitInBackground share the PreferenceStore
 * keys "branch_first_init" and "deeplink_check_count", so the order of reads and writes among them
 * matters.
 */
package app.fenronex.deeplink.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.fenronex.MainApplication;
import app.fenronex.analytics.AnalyticsEvents;
import app.fenronex.deeplink.util.BranchPrefs;
import app.fenronex.deeplink.util.DeepLinkCipher;
import app.fenronex.utils.BranchReferralHandler;
import com.nortatra.prefs.PreferenceStore;
import app.fenronex.utils.ThreadHandler;
import app.fenronex.utils.Utils;

import timber.log.Timber;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONException;
import org.json.JSONObject;

public class DeepLinkDispatcher {
  /**
   * Created eagerly at class load; getInstance only returns this object, so every caller shares
   * deepLinkParams.
   */
  private static DeepLinkDispatcher instance = new DeepLinkDispatcher();
  private long lastInitTime;
  /**
   * Package-visible and overwritten on each successful init with the buildBundle result, so it
   * holds only the latest session's params.
   */
  Bundle deepLinkParams;

  private final int stateUnset = -1;
  private final int stateIdle = 0;
  private final int stateStarted = 1;
  private final int stateDone = 2;

  private final long retryDelayMs = 2000L;

  private int currentState = stateUnset;
  private Object stateLock = new Object();

  private DeepLinkDispatcher() {}

  public static synchronized DeepLinkDispatcher getInstance() {
    return instance;
  }

  /**
   * A null activity returns at once without calling the callback, so callers must not rely on
   * hearing back in that case. Otherwise the Branch instance is obtained from the application
   * context with the key from BranchPrefs.
   */
  public void initSession(
      final Activity activity,
      final boolean saveReferralParams,
      final String source,
      final DeepLinkCallback callback) {
    Timber.tag("DeepLinkDispatcherRece").i("initSession public Branch Thread detail = ");
    if (activity == null) {
      Timber.tag("DeepLinkDispatcherRece").d("activity is null ");
      return;
    }

    lastInitTime = System.currentTimeMillis();

    final Branch branch =
        Branch.getInstance(
            MainApplication.getInstance().getApplicationContext(), BranchPrefs.getBranchKey());
    branch.enableFacebookAppLinkCheck();
    // The activity's intent data URI is handed to Branch. The result arrives later through
    // onInitFinished, where all further work happens.
    branch.initSession(
        new Branch.BranchReferralInitListener() {
          @Override
          public void onInitFinished(JSONObject args, BranchError error) {
            try {
              Timber.tag("DeepLinkDispatcherRece").i("52 Branch Thread detail = %s : %s",Thread.currentThread().getName(),Thread.currentThread().getId());
              // Analytics are posted before the flag is cleared below. isSuccess is true only when
              // Branch reported no error.
              logBranchInitInBackground(args, branch, source, error == null);
              if (error == null) {
                Timber.tag("DeepLinkDispatcherRece").d("saveReferalParam: %s", saveReferralParams);
                int numTimeDeeplinkCheckCount =
                    PreferenceStore.getInstance().getInt("deeplink_check_count", 0);
                boolean firstBranchInit =
                    PreferenceStore.getInstance()
                        .getBoolean("branch_first_init", true);
                // Saving happens when the caller asks for it or on the very first successful init,
                // but at most 15 times. For example, with a count of 14 the params are saved and
                // the count becomes 15, after which this check fails for good. The count only
                // grows when a save is attempted.
                if ((saveReferralParams || firstBranchInit)
                    && numTimeDeeplinkCheckCount < 15) {
                  saveReferralParamsOnce(PreferenceStore.getInstance(), args, source, branch);
                  PreferenceStore.getInstance()
                      .putInt(
                          "deeplink_check_count", numTimeDeeplinkCheckCount + 1);
                }
                // Cleared after every success, so later launches save referral params only when
                // saveReferralParams is true.
                PreferenceStore.getInstance().putBoolean("branch_first_init", false);
                Timber.tag("DeepLinkDispatcherRece").d("53 Args Referring  params = %s", args);
                Timber.tag("DeepLinkDispatcherRece").i("55 getFirstReferringParams  params = %s", branch.getFirstReferringParams());
                // Keeps Branch's own key names, such as "+clicked_branch_link" and
                // "$deeplink_path", which createDeepLinkIntent reads back.
                deepLinkParams = buildBundle(args);
                if (callback != null) {
                  callback.onDeepLinkReceived(createDeepLinkIntent(deepLinkParams));
                }

              } else {
                // A Branch error is logged and reported to analytics with Branch's own error code,
                // and a non-null callback receives null.
                Timber.tag("DeepLinkDispatcherRece").w("56 Error on branch init session = " + error.getMessage() + ", ErrorCode: " + error.getErrorCode());
                AnalyticsEvents.logSaveRefError(error.getMessage(),error.getErrorCode(), MainApplication.getInstance());
                if (callback != null) {
                  Timber.tag("DeepLinkDispatcherRece").d("57 onBranchInitFinished with null");
                  callback.onDeepLinkReceived(null);
                }
              }
            } catch (Exception e) {
              // Any exception thrown inside the listener lands here. It is reported with code 999
              // and the callback gets null, so it still hears back even when Branch handling fails
              // midway.
              AnalyticsEvents.logSaveRefError(e.getMessage(), 999, MainApplication.getInstance());
              Timber.tag("DeepLinkDispatcherRece").i("To avoid missing callback due to branch sdk issue.");
              Timber.v(e);
              if (callback != null) {
                Timber.tag("DeepLinkDispatcherRece").w("Return is last statement so no check. %s", e.getMessage());
                callback.onDeepLinkReceived(null);
              }
            }
          }
        },
        activity.getIntent().getData(),
        activity);
  }

  /**
   * Posts one analytics job to ThreadHandler. The job schedules the advertising-identity update,
   * builds a snake_case bundle of the session args plus the source, and merges in the first
   * referring params under "_f" keys. It then logs them with !isSuccess as the error flag.
   */
  private void logBranchInitInBackground(
      final JSONObject args, final Branch branch, final String source, final boolean isSuccess) {
    // Read now: the success branch clears the flag before the posted job runs.
    final boolean isFirstInit =
        PreferenceStore.getInstance()
            .getBoolean("branch_first_init", true);
    ThreadHandler.getInstance()
        .post(
            new Runnable() {
              @Override
              public void run() {
                setAdvertisingIdentity();
                Bundle bundle = buildSnakeCaseBundle(args);
                bundle.putString("source", source);
                AnalyticsEvents.logBranchInit(
                    buildFirstParamsBundle(branch.getFirstReferringParams(), bundle),
                    !isSuccess,
                    isFirstInit,
                        MainApplication.getInstance());
              }
            });
  }

  private void setAdvertisingIdentity() {
    // The handler is bound to the main looper whatever thread calls this, so setIdentity always
    // runs on the main thread.
    final Handler handler = new Handler(Looper.getMainLooper());
    // The advertising ID is fetched on ThreadHandler after a 500 ms delay. Only the setIdentity
    // call hops back to the main looper, and a null ID skips setIdentity but is still logged.
    ThreadHandler.getInstance()
        .postDelayed(
            new Runnable() {
              @Override
              public void run() {
                final String advertisingId = Utils.getAdvertisingId();
                if (advertisingId != null) {
                  handler.post(
                      new Runnable() {
                        @Override
                        public void run() {
                          Branch.getInstance().setIdentity(advertisingId);
                          Timber.tag("DeepLinkDispatcherRece").d(" setIdentity    ::::::: "+"Branch advertisingId: %s", advertisingId);
                        }
                      });
                }
                Timber.tag("DeepLinkDispatcherRece").i(" Branch advertisingId: %s", advertisingId);
              }
            },
            500L);
  }

  /**
   * Does its work only while both "referring_link" and "deeplink_meta_data" are empty in the
   * store. Once either holds a value, every later call just logs.
   */
  private void saveReferralParamsOnce(
      PreferenceStore preferenceStore,
      final JSONObject sessionParams,
      final String source,
      final Branch branch) {
    JSONObject referringParams;
    boolean isFromFirstReferringParams;
    Timber.tag("DeepLinkDispatcherRece").d("saveBranchReferralParamsToFirebase only time if not saved. ");
    if (TextUtils.isEmpty(preferenceStore.getString("referring_link", null))
        && TextUtils.isEmpty(preferenceStore.getString("deeplink_meta_data", null))) {
      referringParams = Branch.getInstance().getFirstReferringParams();
      // Fall back to the session params when the first referring params lack the link data.
      if (referringParams == null
          || (sessionParams != null
              && !referringParams.has("~referring_link")
              && (sessionParams.has("~referring_link")
                  || (!referringParams.has("metadata") && sessionParams.has("metadata"))))) {
        // For example, if the first referring params lack "~referring_link" and "metadata" but the
        // session params carry "metadata", the session params are used and the flag is false. If
        // the first params carry "~referring_link", they are kept and the flag is true.
        referringParams = sessionParams;
        isFromFirstReferringParams = false;
      } else {
        isFromFirstReferringParams = true;
      }

      // The tag passed along combines the fixed prefix, the source and
      // MainApplication.firstUpdateRun, so each call path can be told apart.
      new BranchReferralHandler()
          .handleReferral(
              referringParams,
                  com.nortatra.prefs.PreferenceStore.getInstance(MainApplication.getInstance()),
              MainApplication.getInstance(),
              "DeepLinkDispatcherRece" + source + MainApplication.firstUpdateRun,
              isFromFirstReferringParams);

      final boolean fromFirst = isFromFirstReferringParams;
      // The analytics job describes the session params, not the ones chosen above, and records
      // which source was chosen through the boolean.
      ThreadHandler.getInstance()
          .post(
              new Runnable() {
                @Override
                public void run() {
                  Bundle bundle = buildSnakeCaseBundle(sessionParams);
                  bundle.putString("source", source);
                  bundle.putBoolean(
                      "isFromFirstReferringParams", fromFirst);
                  AnalyticsEvents.logSaveRefBranchData(
                          buildFirstParamsBundle(branch.getFirstReferringParams(), bundle), MainApplication.getInstance());
                }
              });
    } else {
      Timber.tag("DeepLinkDispatcherRece")
          .d("This build/release is for referral Params so need to run only once");
    }
  }

  /**
   * Returns an empty bundle for null args. optString yields an empty string and optBoolean yields
   * false for missing keys, so every key below is always present.
   */
  private Bundle buildBundle(JSONObject args) {
    Bundle bundle = new Bundle();

    if (args == null) {
      return bundle;
    }
    // The decrypted metadata is stored as "data" only when it is non-empty and not the literal
    // text "null". It is kept even when it fails to parse, and the still-encrypted value is also
    // kept under "metadata".
    String data = DeepLinkCipher.decrypt(args.optString("metadata"));
    if (!TextUtils.isEmpty(data) && !data.equals("null")) {
      try {
        // Only checks whether the metadata parses as JSON.
        new JSONObject(data);
      } catch (JSONException e) {
        e.printStackTrace();
      }

      bundle.putString("data", data);
    }
    bundle.putBoolean(
        "+clicked_branch_link", args.optBoolean("+clicked_branch_link"));
    bundle.putBoolean(
        "+is_first_session", args.optBoolean("+is_first_session"));
    bundle.putString(
        "$deeplink_path", args.optString("$deeplink_path"));
    bundle.putString(
        "$canonical_identifier",
        args.optString("$canonical_identifier"));
    bundle.putString("~channel", args.optString("~channel"));
    bundle.putString("~campaign", args.optString("~campaign"));
    bundle.putString("metadata", args.optString("metadata"));
    bundle.putString("~feature", args.optString("~feature"));

    return bundle;
  }

  /**
   * Maps the same session args to sigil-free keys for analytics. Unlike buildBundle, it adds
   * click_timestamp and referring_link and leaves out the raw encrypted metadata.
   */
  private Bundle buildSnakeCaseBundle(JSONObject args) {
    Bundle bundle = new Bundle();

    if (args == null) {
      return bundle;
    }
    String data = DeepLinkCipher.decrypt(args.optString("metadata"));
    if (!TextUtils.isEmpty(data) && !data.equals("null")) {
      try {
        // Valid JSON is stored re-serialized by JSONObject.toString. Text that fails to parse is
        // stored as decrypted.
        JSONObject obj = new JSONObject(data);
        bundle.putString("data", obj.toString());
      } catch (JSONException e) {
        e.printStackTrace();
        bundle.putString("data", data);
      }

    }

    bundle.putBoolean("clicked_branch_link",
            args.optBoolean("+clicked_branch_link"));
    bundle.putBoolean("is_first_session",
            args.optBoolean("+is_first_session"));
    bundle.putString("deeplink_path",
            args.optString("$deeplink_path"));
    bundle.putString(
        "canonical_identifier",
        args.optString("$canonical_identifier"));
    bundle.putString("channel", args.optString("~channel"));
    bundle.putString("campaign", args.optString("~campaign"));
    bundle.putString("feature", args.optString("~feature"));
    bundle.putString("click_timestamp",
            args.optString("+click_timestamp"));
    bundle.putString("referring_link",
            args.optString("~referring_link"));
    return bundle;
  }

  /**
   * Writes into the given bundle, or a new one when it is null, with an "_f" suffix so
   * first-referring values sit beside the session values without overwriting them. Null args
   * return the bundle unchanged.
   */
  private Bundle buildFirstParamsBundle(JSONObject args, Bundle bundle) {
    if (bundle == null) {
      bundle = new Bundle();
    }
    if (args == null) {
      return bundle;
    }

    String data = DeepLinkCipher.decrypt(args.optString("metadata"));
    if (!TextUtils.isEmpty(data) && !data.equals("null")) {
      JSONObject obj = null;
      try {
        obj = new JSONObject(data);
        bundle.putString("data_f", obj.toString());
      } catch (JSONException e) {
        e.printStackTrace();
        bundle.putString("data_f", data);
      }

    }

    bundle.putBoolean("clicked_branch_link_f",
            args.optBoolean("+clicked_branch_link"));
    bundle.putBoolean("is_first_session_f",
            args.optBoolean("+is_first_session"));
    bundle.putString("deeplink_path_f",
            args.optString("$deeplink_path"));
    bundle.putString(
        "canonical_identifier_f",
        args.optString("$canonical_identifier"));
    bundle.putString("channel_f", args.optString("~channel"));
    bundle.putString("campaign_f", args.optString("~campaign"));
    bundle.putString("feature_f", args.optString("~feature"));
    bundle.putString("click_timestamp_f",
            args.optString("+click_timestamp"));
    bundle.putString("referring_link_f",
            args.optString("~referring_link"));

    return bundle;
  }

  /**
   * Returns null unless the bundle marks a clicked link or a first session and carries a non-empty
   * "$deeplink_path". Because buildBundle stores "" for a missing path, that case also yields
   * null.
   */
  private Intent createDeepLinkIntent(Bundle referalBundle) {
    Timber.tag("DeepLinkDispatcherRece").i("createIntent : %s", referalBundle);
    if (referalBundle == null
        || (!referalBundle.getBoolean("+clicked_branch_link")
            && !referalBundle.getBoolean("+is_first_session"))) return null;

    String branchUri = referalBundle.getString("$deeplink_path");
    if (TextUtils.isEmpty(branchUri)) {
      return null;
    } else {
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_VIEW);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      if (!branchUri.startsWith("fenronex://"))
        branchUri = "fenronex://" + branchUri;
      intent.setData(Uri.parse(branchUri));
      // All bundle entries, including the decrypted "data", travel as extras. NEW_TASK together
      // with CLEAR_TASK makes the target start in a fresh task.
      intent.putExtras(referalBundle);
      Timber.tag("DeepLinkDispatcherRece")
          .d("deepLinkContextUri :" + branchUri + "referParams: " + referalBundle);
      return intent;
    }
  }
}
