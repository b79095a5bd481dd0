/*
 * Lets a module's web page receive answers from Java. Subclasses reply by calling a page function
 * named after the interface and the calling method. The argument is serialized to JSON by a
 * Jackson mapper set up like the REST converter's, and the script runs through the fragment's
 * evaluateJavascript. If serialization fails, the callback is still called, without an argument.
 */
package fr.zenberel.modules.common;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.rest.httpconverter.jsonconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.common.ui.BaseWebViewFragment;
import fr.zenberel.modules.common.utils.Logger;

public class BaseJavascriptInterface {

    protected final BaseWebViewFragment webViewFragment;
    private String interfaceName;
    /**
     * Expands to _interfaceName_methodCallback(args); e.g. interface lmp_news, caller getItems and
     * argument {"a":1} give _lmp_news_getItemsCallback({"a":1}).
     */
    private static final String CALLBACK_FORMAT = "_%s_%sCallback(%s)";
    protected ObjectMapper jsonMapper = new ObjectMapper();


    public BaseJavascriptInterface(BaseWebViewFragment webViewFragment, ModuleType type) {
        this.webViewFragment = webViewFragment;
        this.interfaceName = "lmp_" + type.getKey();

        // Jackson initialization
        CustomJacksonHttpMessageConverter.configureObjectMapper(jsonMapper);
    }

    public String getInterfaceName() {
        return interfaceName;
    }


    protected void callCallback(Object argument) {

        String callbackMethodName = findMethodName();
        callCallback(callbackMethodName, argument);
    }

    public void callCallback(String callbackMethodName, Object argument) {
        try {
            evalJavascript(String.format(CALLBACK_FORMAT, interfaceName, callbackMethodName, jsonMapper.writeValueAsString(argument)));
        } catch (JsonProcessingException e) {
            Logger.error("", e);

            // If we are unable to correctly serialize the object, we try without any arguments
            callCallbackWithoutArg();
        }
    }

    protected void callCallbackWithoutArg() {

        String callbackMethodName = findMethodName();

        callCallbackWithoutArg(callbackMethodName);
    }

    public void callCallbackWithoutArg(String callbackMethodName) {
        evalJavascript(String.format(CALLBACK_FORMAT, interfaceName, callbackMethodName, ""));
    }

    protected void callCallbackWithError(String errorId) {
        callCallbackWithError(findMethodName(), errorId);
    }

    protected void callCallbackWithError(String callbackMethodName, String errorId) {
        // The error value is the id preceded by a space, e.g. errorId E1 gives {"error":" E1"}.
        evalJavascript(String.format(CALLBACK_FORMAT, interfaceName, callbackMethodName, "{\"error\":\" " + errorId + "\"}"));
    }

    // Returns the name of the first method outside this class that called into it
    private String findMethodName() {
        try {
            StackTraceElement[] traces = Thread.currentThread().getStackTrace();
            boolean found = false;
            boolean searchingDirectCaller = true;
            // Frames before the first frame of this class (the stack-trace machinery itself) are
            // skipped. After it, the first frame from any other class, such as a subclass method,
            // supplies the name. An empty string comes back when no such frame exists or the walk
            // throws.
            for (StackTraceElement el : traces) {
                if (BaseJavascriptInterface.class.getCanonicalName().equals(el.getClassName())) {
                    searchingDirectCaller = false;
                } else if (!searchingDirectCaller && !BaseJavascriptInterface.class.getCanonicalName().equals(el.getClassName())) {
                    found = true;
                }
                if (found) {
                    return el.getMethodName();
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    protected void evalJavascript(String script) {
        webViewFragment.evaluateJavascript(script);
    }

}
