/*
 * Base for AndroidAnnotations customization activities: it holds the intent extra keys and
 * request/response codes, and receives the widget id that
 * BaseModuleFactory.getCustomizableIntentBuilder puts under MODULE_WIDGET_ID_ARG.
 */
package fr.zenberel.modules.common;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity
public abstract class BaseCustomizableActivity extends AbstractActivity {

    public final static String MODULE_WIDGET_ID_ARG = "widgetIdArg";

    public final static String RESPONSE_ITEM_ID_ARGS = "responseItemIdArg";
    public final static String RESPONSE_CATEGORY_ID_ARGS = "responseCategoryIdArg";
    public final static String RESPONSE_WIDGET_ID_ARGS = "responseWidgetIdArg";


    public static int REQUEST_CODE = 1000;
    public static int RESPONSE_CODE_FINISHED = 1001;
    public static int RESPONSE_CODE_CANCELED = 1002;

    /**
     * Injected from the launching intent's widgetIdArg extra.
     */
    @Extra(MODULE_WIDGET_ID_ARG)
    protected int widgetId;
}
