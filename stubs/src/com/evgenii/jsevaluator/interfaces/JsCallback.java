// Stand-in for JsEvaluator's JsCallback (JavaScript runner): receives a script's result as a string.
package com.evgenii.jsevaluator.interfaces;

public interface JsCallback {
    void onResult(String value);
}
