/*
 * Collects the article's non-empty contact details into an ordered list of ContactInfo entries:
 * formatted address (with coordinates when the article has a position), phone, mobile, email,
 * website, social links and category. Only when that list has at least one entry does it inflate
 * the stub and bind the list to a vertical RecyclerView through ContactInfoAdapter. Rows appear in
 * the order the entries are added here. init must run once per stub, because a ViewStub can be
 * inflated only a single time.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.article.ui.adapter.ContactInfoAdapter;
import fr.zenberel.modules.article.ui.adapter.ContactInfoAdapter.ContactInfo;
import fr.zenberel.modules.article.ui.adapter.ContactInfoAdapter.InfoType;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.utils.MarginItemDecoration;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class InformationDelegate extends BlockDelegate {

    public InformationDelegate(Article article, ViewStub stub) {
        super(article, stub);
    }

    @Override public void init(Context ctx) {
        List<ContactInfo> infos = new ArrayList<>();

        // The address is kept only when it exists and its formatted text is non-empty. An address
        // whose formatting yields an empty string is dropped along with any coordinates.
        if (article.getAddress() != null && StringUtils.hasLength(article.getAddress().toFormattedString())) {
            ContactInfo address = new ContactInfo(InfoType.ADDRESS, article.getAddress().toFormattedString());

            // Coordinates are attached only when the article reports a position, so an address row
            // can exist without latitude and longitude.
            if (article.hasPosition()) {
                address.setPosition(article.getLatitude(), article.getLongitude());
            }

            infos.add(address);
        }
        if (StringUtils.hasLength(article.getPhoneNumber())) {
            infos.add(new ContactInfo(InfoType.PHONE, article.getPhoneNumber()));
        }
        if (StringUtils.hasLength(article.getMobilePhoneNumber())) {
            infos.add(new ContactInfo(InfoType.MOBILE_PHONE, article.getMobilePhoneNumber()));
        }
        if (StringUtils.hasLength(article.getMail())) {
            infos.add(new ContactInfo(InfoType.EMAIL, article.getMail()));
        }
        if (StringUtils.hasLength(article.getWebsite())) {
            // The website and the three social entries get a url field equal to their displayed
            // value. Phone, mobile, email and category entries get no url here.
            ContactInfo info = new ContactInfo(InfoType.WEBSITE, article.getWebsite());
            info.url = article.getWebsite();
            infos.add(info);
        }
        if (StringUtils.hasLength(article.getFacebook())) {
            ContactInfo info = new ContactInfo(InfoType.FACEBOOK, article.getFacebook());
            info.url = article.getFacebook();
            infos.add(info);
        }
        if (StringUtils.hasLength(article.getTwitter())) {
            ContactInfo info = new ContactInfo(InfoType.TWITTER, article.getTwitter());
            info.url = article.getTwitter();
            infos.add(info);
        }
        if (StringUtils.hasLength(article.getInstagram())) {
            ContactInfo info = new ContactInfo(InfoType.INSTAGRAM, article.getInstagram());
            info.url = article.getInstagram();
            infos.add(info);
        }
        if (StringUtils.hasLength(article.getCategory())) {
            infos.add(new ContactInfo(InfoType.CATEGORY, article.getCategory()));
        }

        // An article with no contact details at all leaves the stub uninflated, so the whole
        // section, header included, is absent.
        if (!infos.isEmpty()) {
            if (viewStub != null && viewStub.get() != null) {
                ViewGroup view = (ViewGroup) viewStub.get().inflate();
                applySectionStyle((TextView) view.findViewById(R.id.header), R.string.lp_article_section_informations);

                RecyclerView recyclerview = view.findViewById(R.id.list);
                // The article name is handed to the adapter alongside the entries.
                recyclerview.setAdapter(new ContactInfoAdapter(article.getName(), infos));
                recyclerview.setLayoutManager(new LinearLayoutManager(ctx));
                // Spacing comes from the card content padding dimension, converted to whole pixels
                // by getDimensionPixelSize.
                recyclerview.addItemDecoration(new MarginItemDecoration(
                        ctx.getResources().getDimensionPixelSize(R.dimen.article_block_card_content_padding),
                        1
                ));
            }
        }
    }
}
