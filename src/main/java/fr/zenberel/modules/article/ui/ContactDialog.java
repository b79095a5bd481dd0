/*
 * Shows a dialog that lists a contact's email, phone numbers and address, using contact details
 * fetched through ArticleManager when the dialog attaches. The constructor sets up the layout and
 * a UIStateDelegate over the loading, list and error views. load switches to the loading state and
 * requests the contact by id, with this dialog as the callback. onDataRetrieved replaces the held
 * contact and calls display, and a failure shows the delegate's error state. On the main looper,
 * display either opens a single entry directly, dismisses when there is nothing to show, or shows
 * the list.
 */
package fr.zenberel.modules.article.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.article.core.ArticleManager;
import fr.zenberel.modules.article.ui.adapter.ContactInfoAdapter;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.model.item.Contact;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class ContactDialog extends AppCompatDialog implements ApiCache.Callback<Contact>, ArrayListRecyclerAdapter.OnClickListener<ContactInfoAdapter.ContactInfo> {

    private RecyclerView recyclerView;
    private ArticleManager manager = new ArticleManager();
    private UIStateDelegate stateDelegate;
    private Contact contact;

    /**
     * The contact must be non-null because its name becomes the title at once. Its id is what load
     * later fetches.
     */
    public ContactDialog(Context context, Contact contact) {
        super(context);
        this.contact = contact;
        setContentView(R.layout.lp_article_contact_fragment);
        recyclerView = findViewById(R.id.recyclerView);
        View loading = findViewById(R.id.loading);
        View error = findViewById(R.id.error);
        stateDelegate = new UIStateDelegate(loading, recyclerView, null, error, null);
        setTitle(contact.getName());
    }

    @Override
    public void onAttachedToWindow() {
        // Loading starts each time the dialog's window is attached, not in the constructor.
        load();
    }

    private void load() {
        stateDelegate.setState(UIStateDelegate.UIState.LOADING);
        // The numeric id is passed as a string. The result comes back through this dialog's
        // ApiCache.Callback methods.
        manager.retrieveContact(this, String.valueOf(contact.getId()));
    }

    @Override
    public void onDataRetrieved(Contact data, DateTime updateDate, boolean fromCache, Exception error) {
        this.contact = data;
        display();

    }

    @Override
    public void onDataNotRetrieved(Exception error) {
        // Failure leaves the list hidden and shows the error view through the delegate.
        stateDelegate.error(error);
    }

    private void display() {
        // If the dialog is no longer showing, for example because it was dismissed before the
        // fetch finished, the result is dropped. View work is posted to the main looper, whatever
        // thread delivered the data.
        if (isShowing()) {
            new Handler(getContext().getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    setTitle(contact.getName());

                    // Entries are added in a fixed order: email, mobile, telephone, then address.
                    // Null or empty values are skipped, and both phone numbers use the PHONE type.
                    List<ContactInfoAdapter.ContactInfo> content = new ArrayList<>();

                    if (StringUtils.hasLength(contact.getEmail())) {
                        content.add(new ContactInfoAdapter.ContactInfo(ContactInfoAdapter.InfoType.EMAIL, contact.getEmail()));
                    }
                    if (StringUtils.hasLength(contact.getMobile())) {
                        content.add(new ContactInfoAdapter.ContactInfo(ContactInfoAdapter.InfoType.PHONE, contact.getMobile()));
                    }
                    if (StringUtils.hasLength(contact.getTelephone())) {
                        content.add(new ContactInfoAdapter.ContactInfo(ContactInfoAdapter.InfoType.PHONE, contact.getTelephone()));
                    }

                    // The address is formatted only when present. Its entry also carries the
                    // contact's latitude and longitude.
                    String address = contact.getAddress() != null ? contact.getAddress().toFormattedString() : null;
                    if (StringUtils.hasLength(address)) {
                        ContactInfoAdapter.ContactInfo addressInfo = new ContactInfoAdapter.ContactInfo(ContactInfoAdapter.InfoType.ADDRESS, address);
                        addressInfo.setPosition(contact.getLatitude(), contact.getLongitude());
                        content.add(addressInfo);
                    }

                    // Example: a contact with only an email gives one entry, which is launched
                    // before the dialog closes. An email plus a mobile gives two entries, which
                    // are shown as a list.
                    if (content.size() > 0) {
                        ContactInfoAdapter adapter = new ContactInfoAdapter(contact.getName(), content);
                        // A single entry is opened directly instead of showing a list
                        if (content.size() == 1) {
                            adapter.launchContact(content.get(0), getContext());
                            dismiss();
                        } else {
                            adapter.setOnClickListener(ContactDialog.this);
                            recyclerView.setAdapter(adapter);
                            stateDelegate.setState(UIStateDelegate.UIState.DATA);
                        }
                    } else {
                        // With no usable detail the dialog closes without showing anything.
                        dismiss();
                    }

                }
            });
        }
    }

    @Override
    public void onItemClick(int position, ContactInfoAdapter.ContactInfo item) {
        dismiss();
    }
}
