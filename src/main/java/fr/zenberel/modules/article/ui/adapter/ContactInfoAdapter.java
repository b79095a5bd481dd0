/*
 * Lists contact lines for a named entity, each shown as a type-based icon beside its text, and
 * turns a tap into the matching action. Rows go in through the base adapter's addAll and are read
 * back with getItem. A click runs launchContact for the row first, then reports the position
 * through fireOnClick. The name given to the constructor is reused as the title for map and web
 * screens. In kiosk mode, as reported by ClientConfig, only website rows react.
 */
package fr.zenberel.modules.article.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.utils.IntentUtils;

import java.util.List;

public class ContactInfoAdapter extends ArrayListRecyclerAdapter<ContactInfoAdapter.ContactInfo, ContactInfoAdapter.ViewHolder> {

    /**
     * The type picks both the row icon in getDrawable and the tap action in launchContact.
     */
    public enum InfoType{DATE, ADDRESS, EMAIL, PHONE, MOBILE_PHONE, WEBSITE, FACEBOOK, TWITTER, INSTAGRAM, CATEGORY };

    /**
     * info is the shown text and is also the number, email address or address text passed to
     * actions; url is read only for the social and website types.
     */
    public static class ContactInfo {
        public final InfoType type;
        public final String info;
        public String url;
        /**
         * Both coordinates start at 0 until setPosition is called, and launchContact treats 0,0 as
         * having no position.
         */
        private double latitude;
        private double longitude;

        public ContactInfo(InfoType type, String info){
            this.type = type;
            this.info = info;
        }

        public double getLatitude(){
            return latitude;
        }

        public double getLongitude(){
            return longitude;
        }

        public void setPosition(double latitude, double longitude){
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    private final String name;

    public ContactInfoAdapter(String name, List<ContactInfo> items) {
        this.name = name;
        addAll(items);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.lp_common_phone, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ContactInfo item = getItem(position);
        holder.label.setText(item.info);

        holder.icon.setImageResource(getDrawable(item.type));
    }

    /**
     * Phone and mobile phone share one icon; every InfoType constant has its own case.
     */
    private int getDrawable(InfoType type){
        switch (type){
            case PHONE:
            case MOBILE_PHONE:
                return R.drawable.lp_common_circle_call;
            case EMAIL:
                return R.drawable.lp_article_email_circle;
            case ADDRESS:
                return R.drawable.lp_article_map;
            case DATE:
                return R.drawable.lp_article_calendar_circle;
            case FACEBOOK:
                return R.drawable.lp_article_facebook_circle;
            case TWITTER:
                return R.drawable.lp_article_twitter_circle;
            case INSTAGRAM:
                return R.drawable.lp_article_instagram_circle;
            case WEBSITE:
                return R.drawable.lp_article_url_circle;
            case CATEGORY:
                return R.drawable.lp_article_category_circle;
        }
        return 0;
    }

    /**
     * Non-static so its click handler can reach the adapter's getItem and fireOnClick; the whole
     * row is registered as clickable.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView icon;
        final TextView label;

        ViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.icon);
            label = v.findViewById(R.id.label);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so the row maps to where it currently sits in
            // the adapter.
            launchContact(getItem(getAdapterPosition()), v.getContext());
            fireOnClick(getAdapterPosition());
        }
    }

    /**
     * Picks an action from the contact type; outside kiosk mode, phone, email, address and
     * web-like types each open their own screen or app.
     */
    public void launchContact(ContactInfo contact, Context context){
        if (ClientConfig.getInstance().isKiosk()){
            // Kiosk mode only opens websites, in the app's own web view
            if (contact.type == InfoType.WEBSITE) {
                Config.showUi(context, Config.getWeb(name, contact.url), name);
            }
        } else {
            switch (contact.type) {
                case PHONE:
                case MOBILE_PHONE:
                    IntentUtils.launchPhone(context, contact.info);
                    break;
                case EMAIL:
                    IntentUtils.launchMail(context, contact.info, "");
                    break;
                case ADDRESS:
                    // A contact never given a position has 0,0 and opens the map from its address
                    // text; one set to latitude 10.5, longitude 20.25 opens the map at those
                    // coordinates.
                    if (contact.getLatitude() == 0 && contact.getLongitude() == 0){
                        IntentUtils.launchMap(context, name, contact.info);
                    } else {
                        IntentUtils.launchMap(context, name, contact.getLatitude(), contact.getLongitude());
                    }
                    break;
                // DATE and CATEGORY rows start no action, so a tap on them only reaches
                // fireOnClick.
                case DATE:
                    break;
                // Social and website rows open contact.url, not the shown info, in the app's web
                // screen titled with the adapter's name.
                case FACEBOOK:
                case TWITTER:
                case INSTAGRAM:
                case WEBSITE:
                    Config.showUi(context, Config.getWeb(name, contact.url), name);
                    break;
                case CATEGORY:
                    break;
            }

        }
    }
}
