/*
 * Text in several languages, held as a map from language code to string; get() reads it for the
 * app's current language. It can be built from one string copied to each supported language, from
 * an existing map, or empty and then filled. It travels as a Parcelable or Serializable.
 */
package fr.zenberel.modules.common;

import android.os.Parcel;
import android.os.Parcelable;

import fr.zenberel.modules.common.language.LanguageHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

public class LocalizedString implements Parcelable, Serializable {

    private HashMap<String, String> hashMap;

    /**
     * Same text under fr, en, es, it, ja and ru, so get() finds it for any of these languages.
     */
    public LocalizedString(String string) {
        hashMap = new HashMap<String, String>();
        hashMap.put("fr", string);
        hashMap.put("en", string);
        hashMap.put("es", string);
        hashMap.put("it", string);
        hashMap.put("ja", string);
        hashMap.put("ru", string);
    }

    public LocalizedString(HashMap<String, String> hashMap) {
        // Keeps the given map itself, so later changes to that map show through.
        this.hashMap = hashMap;
    }

    public LocalizedString() {
        hashMap = new HashMap<String, String>();
    }

    public boolean isEmpty() {
        return hashMap.isEmpty();
    }

    public Set<String> keySet() {
        return hashMap.keySet();
    }

    public void setFr(String fr) {
        hashMap.put("fr", fr);
    }

    public void setEn(String en) {
        hashMap.put("en", en);
    }

    public void setEs(String es) {
        hashMap.put("es", es);
    }

    public void setIt(String it) {
        hashMap.put("it", it);
    }

    public void setJa(String ja) {
        hashMap.put("ja", ja);
    }

    public void setRu(String ru) {
        hashMap.put("ru", ru);
    }

    /**
     * Returns null when the current language has no entry; there is no fallback to another
     * language.
     */
    public String get() {
        return hashMap.get(LanguageHelper.getLanguageISO2Value());
    }

    public void put(String key, String value) {
        hashMap.put(key, value);
    }

    protected LocalizedString(Parcel in) {
        hashMap = new HashMap<String, String>();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            hashMap.put(in.readString(), in.readString());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Format: entry count, then key and value alternately. For example, {fr=Salut, en=Hi}
        // writes 2, fr, Salut, en, Hi in map order, and the Parcel constructor reads the pairs
        // back the same way.
        dest.writeInt(hashMap.keySet().size());
        for (String key : hashMap.keySet()) {
            dest.writeString(key);
            dest.writeString(hashMap.get(key));
        }
    }

    public static final Parcelable.Creator<LocalizedString> CREATOR = new Parcelable.Creator<LocalizedString>() {
        @Override
        public LocalizedString createFromParcel(Parcel in) {
            return new LocalizedString(in);
        }

        @Override
        public LocalizedString[] newArray(int size) {
            return new LocalizedString[size];
        }
    };
}
