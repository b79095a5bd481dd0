/*
 * Keeps push notification categories and messages in the shared cache and answers queries on them.
 * updateDataAsync refreshes both lists from NotificationRepository, may then mark every message
 * read, and reports the unread count to a callback. The load, count and mark methods all read the
 * same cached message list, under a key that carries the config id when parentAppId is non-zero.
 * Message changes go through saveMessages, which writes the list back, posts a SourceUpdateEvent
 * and sets the launcher badge to the unread count. Category opt-outs are stored separately in Hawk
 * as the list of ids that are not selected.
 */
package fr.zenberel.modules.notifications.core;

import android.content.Context;

import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.SourceUpdateEvent;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.notifications.core.model.NotificationCategory;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;
import fr.zenberel.modules.notifications.core.rest.NotificationRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;

public class NotificationManager extends AbstractManager {

    /**
     * Hawk key for the ids of categories the user turned off. Because the stored set is the
     * negative one, a category that appears later and is not in this list counts as selected.
     */
    private static final String KEY_CATEGORY = "notification.notSelectedCategories";

    /**
     * Handed to ShortcutBadger when the badge count is refreshed; nothing in this class assigns
     * it.
     */
    Context context;

    private final NotificationRepository repository = new NotificationRepository();

    /**
     * Cache key for categories. When parentAppId is non-zero the current config id is appended,
     * e.g. id 42 gives CACHE_KEY_NOTIFICATION_CATEGORIES_42, so configs with different ids keep
     * separate lists. Locale.US keeps the digits ASCII whatever the device locale.
     */
    private static String getCategoryCacheKey() {
        if (ClientConfig.getInstance().parentAppId != 0)
            return String.format(Locale.US, "CACHE_KEY_NOTIFICATION_CATEGORIES_%d", Config.getInstance().getId());
        return "CACHE_KEY_NOTIFICATION_CATEGORIES";
    }

    /**
     * Same scheme as the category key, applied to the message list.
     */
    private static String getMessageCacheKey() {
        if (ClientConfig.getInstance().parentAppId != 0)
            return String.format(Locale.US, "CACHE_KEY_NOTIFICATION_MESSAGES_%d", Config.getInstance().getId());
        return "CACHE_KEY_NOTIFICATION_MESSAGES";
    }

    /**
     * In this class the whole refresh runs on the caller's thread. Categories are fetched before
     * messages, and the read-marking and count come after the fetch so the callback sees the
     * stored list.
     */
    public void updateDataAsync(NotificationCallback callback) {
        retrieveCategories();
        retrieveMessages();

        // When the notifications module is not used, every cached message is flagged read, so the
        // count passed to the callback becomes zero.
        boolean hasModuleNotificationsActive = Config.getInstance().isModuleUsed(ModuleType.NOTIFICATIONS);
        if (!hasModuleNotificationsActive) {
            markAllMessagesAsRead();
        }

        // The callback may be null; the unread count is then not computed at all.
        if (callback != null) {
            final long newUnreadCount = countUnreadMessages();
            callback.onPushDataUpdated(newUnreadCount);
        }
    }

    /**
     * Linear search of the cached categories by id; returns null when nothing is cached or no id
     * matches.
     */
    public NotificationCategory getCategory(long categoryId) {
        final List<NotificationCategory> allCategories =
                (List<NotificationCategory>) CacheManager.getInstance().get(getCategoryCacheKey());
        if (allCategories != null) {
            for (NotificationCategory notificationCategory : allCategories) {
                if (notificationCategory.getId() == categoryId)
                    return notificationCategory;
            }
        }
        return null;
    }

    public void retrieveCategories() {
        List<NotificationCategory> tmpCategories = null;
        try {
            tmpCategories = repository.getPushCategories(CacheStrategy.ASYNC_IF_NEEDED);
        } catch (final Exception err) {
        }
        // A failed fetch leaves the previously cached categories in place instead of overwriting
        // them.
        if (tmpCategories != null) // Do not save to cache if failure
            CacheManager.getInstance().put(getCategoryCacheKey(), tmpCategories);
    }

    public void retrieveMessages() {
        List<NotificationMessage> tmpMessages = null;
        try {
            tmpMessages = repository.getPushMessages(CacheStrategy.ASYNC_IF_NEEDED);
        } catch (final Exception err) {
        }

        // Holds the previously cached messages, used both to carry read flags over and to decide
        // whether anything changed.
        final List<NotificationMessage> oldCategories =
                (List<NotificationMessage>) CacheManager.getInstance().get(getMessageCacheKey());

        // When the fetch failed or returned null, the cache is left untouched.
        if (tmpMessages != null) {
            // Retain existing "read" state of new items
            if (oldCategories != null) {
                // For each new message, the nested scan copies isRead from the cached message with
                // the same id, so a message read earlier stays read after a refresh. A message
                // with no match keeps the flag it arrived with.
                for (final NotificationMessage newMessage : tmpMessages) {
                    for (final NotificationMessage oldMessage : oldCategories) {
                        if (newMessage.getId() == oldMessage.getId()) {
                            newMessage.setIsRead(oldMessage.isRead());
                            break;
                        }
                    }
                }
            }

            // The save, and so the update event and the badge change, happens only when the
            // comparison reports a difference.
            if (!CollectionUtils.equals(tmpMessages, oldCategories)) // Do not save to cache if no difference
                saveMessages(tmpMessages);
        }
    }

    /**
     * Single-message lookup through the repository. Any Throwable, including errors, yields null.
     */
    public NotificationMessage retrieveMessage(long messageId) {
        try {
            return repository.getPushMessage(messageId, CacheStrategy.ASYNC_IF_NEEDED);
        } catch (final Throwable throwable) {
            return null;
        }
    }

    /**
     * Builds a new list with DEFAULT_CATEGORY first and then the cached categories, e.g. cached
     * [5, 9] gives [-1, 5, 9].
     */
    public ArrayList<NotificationCategory> loadAllCategories() {
        final ArrayList<NotificationCategory> result = new ArrayList<>();
        result.add(NotificationCategory.DEFAULT_CATEGORY);
        result.addAll(loadCategories());
        return result;
    }

    /**
     * Returns whatever the cache holds, or the immutable Collections.emptyList() when nothing is
     * cached, so callers must not add to the result.
     */
    public List<NotificationCategory> loadCategories() {
        final List<NotificationCategory> categories =
                (List<NotificationCategory>) CacheManager.getInstance().get(getCategoryCacheKey());
        if (categories != null) {
            return categories;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Same contract as loadCategories, for messages: callers get the cached list or an immutable
     * empty list, never null.
     */
    public List<NotificationMessage> loadMessages() {
        final List<NotificationMessage> messages =
                (List<NotificationMessage>) CacheManager.getInstance().get(getMessageCacheKey());
        if (messages != null) {
            return messages;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Filters into a fresh list by category id; it returns an empty list, never null, when nothing
     * is cached. DEFAULT_CATEGORY's id -1 matches only messages whose category is -1.
     */
    public List<NotificationMessage> loadMessages(long categoryId) {
        final ArrayList<NotificationMessage> categoryMessages = new ArrayList<>();
        final List<NotificationMessage> messages =
                (List<NotificationMessage>) CacheManager.getInstance().get(getMessageCacheKey());
        if (messages != null) {
            for (final NotificationMessage message : messages) {
                if (message.getCategory() == categoryId)
                    categoryMessages.add(message);
            }
        }
        return categoryMessages;
    }

    /**
     * Counts messages whose isRead is false; returns 0 when nothing is cached. The int counter is
     * widened to long on return.
     */
    public long countUnreadMessages() {
        int count = 0;
        final List<NotificationMessage> messages =
                (List<NotificationMessage>) CacheManager.getInstance().get(getMessageCacheKey());
        if (messages != null) {
            for (final NotificationMessage message : messages) {
                if (!message.isRead())
                    count++;
            }
        }
        return count;
    }

    /**
     * Marks only the first message with that id. If that message is already read or absent,
     * nothing is saved, so no event or badge update follows. The flag is changed on the list taken
     * from the cache, and that same list is saved back.
     */
    public void markAsRead(long messageId) {
        final List<NotificationMessage> messages =
                (List<NotificationMessage>) CacheManager.getInstance().get(getMessageCacheKey());
        if (messages != null) {
            for (final NotificationMessage message : messages) {
                if (messageId == message.getId() && !message.isRead()) {
                    message.setIsRead(true);
                    saveMessages(messages);
                    break;
                }
            }
        }
    }

    /**
     * Flips every unread message and saves once at the end, only if at least one flag changed. For
     * example, 3 unread out of 10 gives one save and a badge of 0.
     */
    public void markAllMessagesAsRead() {
        final List<NotificationMessage> messages =
                (List<NotificationMessage>) CacheManager.getInstance().get(getMessageCacheKey());
        if (messages != null) {
            boolean changes = false;
            for (final NotificationMessage message : messages) {
                if (!message.isRead()) {
                    changes = true;
                    message.setIsRead(true);
                }
            }
            if (changes) {
                saveMessages(messages);
            }
        }
    }

    /**
     * Returns the first unread flash message in list order, or null. It is the most recent only
     * when the cached list is ordered newest first.
     */
    public NotificationMessage getMostRecentFlashMessage() {
        final List<NotificationMessage> messages =
                (List<NotificationMessage>) CacheManager.getInstance().get(getMessageCacheKey());
        if (messages != null) {
            for (final NotificationMessage message : messages) {
                if (message.isFlash() && !message.isRead())
                    return message;
            }
        }
        return null;
    }

    /**
     * Selected ids are every cached category whose id is not in the Hawk opt-out list, e.g.
     * categories [1, 2, 3] with opt-outs [2] give [1, 3]. DEFAULT_CATEGORY is not included,
     * because only the cached categories are scanned.
     */
    public List<Long> getSelectedCategoriesIds() {
        List<Long> selectedCategoryIds = new ArrayList<>();

        List<NotificationCategory> allCategories = loadCategories();
        List<Long> notSelectedCategoryIds = getNotSelectedCategoryIds();

        for (NotificationCategory category : allCategories) {
            boolean selected = true;
            for (Long unusedId : notSelectedCategoryIds) {
                // Null entries in the opt-out list are skipped; category.getId() is autoboxed to
                // Long, so equals compares values.
                if (unusedId != null && unusedId.equals(category.getId())) {
                    selected = false;
                    break;
                }
            }
            if (selected) {
                selectedCategoryIds.add(category.getId());
            }
        }
        return selectedCategoryIds;
    }

    /**
     * Stores the complement of the given selection against the cached categories. Ids in the
     * argument that are not cached categories are ignored, and earlier opt-outs for categories not
     * currently cached are replaced.
     */
    public void setSelectedCategoriesIds(List<Long> selectedCategoryIds) {
        List<NotificationCategory> allCategories = loadCategories();
        List<Long> unselectedCategoryIds = new ArrayList<>();
        for (NotificationCategory category : allCategories) {
            if (!selectedCategoryIds.contains(category.getId())) {
                unselectedCategoryIds.add(category.getId());
            }
        }
        setNotSelectedCategoryIds(unselectedCategoryIds);
    }

    /**
     * Returns a new empty list when nothing is stored, so with no stored opt-outs every cached
     * category counts as selected.
     */
    public List<Long> getNotSelectedCategoryIds() {
        List<Long> ids = Hawk.get(KEY_CATEGORY);
        if (ids != null) {
            return ids;
        } else {
            return new ArrayList<>();
        }
    }

    public void setNotSelectedCategoryIds(List<Long> ids) {
        Hawk.put(KEY_CATEGORY, ids);
    }

    /**
     * The message write path: cache first, then a SourceUpdateEvent for the first notifications
     * source if one is configured, then the badge. The badge step reads the count back from the
     * cache just written.
     */
    private void saveMessages(List<NotificationMessage> messages) {
        CacheManager.getInstance().put(getMessageCacheKey(), messages);
        Source source = Config.getInstance().getFirstSourceForKey(ModuleType.NOTIFICATIONS);
        if (source != null)
            EventBus.getDefault().post(new SourceUpdateEvent(source.getId(), ModuleType.NOTIFICATIONS));
        updateBadgeCount();
    }

    private void updateBadgeCount() {
        // The long unread count is cast to int for the badge.
        ShortcutBadger.applyCount(context, (int) countUnreadMessages());
    }

    /**
     * Receives the unread count once updateDataAsync has refreshed and stored the data.
     */
    public interface NotificationCallback {
        void onPushDataUpdated(long unread);
    }
}
