/*
 * Holds the update details for one JS bundle (version, download URL, md5 and mandatory flag) and
 * converts them to and from JSON text.
 */
package app.fenronex.update;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleInfo {
    private String md5;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public double getVersion() {
        return version;
    }

    public void setVersion(double version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    private double version;
    private String url;
    private boolean mandatory;

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        // JSONObject.put drops a null url or md5, so the resulting text then lacks those keys.
        try {
            jsonObject.put("isMandatory", mandatory);
            jsonObject.put("version", version);
            jsonObject.put("url", url);
            jsonObject.put("md5", md5);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static BundleInfo fromJson(String response) {
        BundleInfo bundleInfo = new BundleInfo();

        try {
            JSONObject obj = new JSONObject(response);
            bundleInfo.setMandatory(obj.getBoolean("isMandatory"));
            // getInt truncates a fractional number, so a version of 3.5 written by toJson reads
            // back as 3.0.
            bundleInfo.setVersion(obj.getInt("version"));
            bundleInfo.setUrl(obj.getString("url"));
            bundleInfo.setMd5(obj.getString("md5"));

        } catch (JSONException e) {
            // On a parse error, the fields read before the failing key keep their values and the
            // rest stay at their defaults; no error reaches the caller.
            e.printStackTrace();
        }

        return bundleInfo;
    }
}
