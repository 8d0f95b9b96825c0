// Stand-in for JsEvaluator (JavaScript runner; the real one runs scripts in a hidden WebView): runs the scripts with
// Rhino in one scope kept by the evaluator, and hands each result string to its callback on the main thread.
package com.evgenii.jsevaluator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evgenii.jsevaluator.interfaces.JsCallback;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;

public class JsEvaluator {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Scriptable scope;

    public JsEvaluator(Context context) {
        org.mozilla.javascript.Context cx = enter();
        try {
            scope = cx.initStandardObjects();
        } finally {
            org.mozilla.javascript.Context.exit();
        }
    }

    private static org.mozilla.javascript.Context enter() {
        org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
        cx.setOptimizationLevel(-1);
        cx.setLanguageVersion(org.mozilla.javascript.Context.VERSION_ES6);
        return cx;
    }

    public void evaluate(String jsCode) {
        org.mozilla.javascript.Context cx = enter();
        try {
            // Runs synchronously on the calling thread, unlike the library, which evaluates
            // asynchronously in its WebView.
            cx.evaluateString(scope, jsCode, "JsEvaluator", 1, null);
        } catch (RhinoException e) {
            Log.e("JsEvaluator", "evaluate: " + e.getMessage());
        } finally {
            org.mozilla.javascript.Context.exit();
        }
    }

    public void callFunction(final JsCallback resultCallback, String name, Object... args) {
        org.mozilla.javascript.Context cx = enter();
        try {
            Object function = scope.get(name, scope);
            if (!(function instanceof Function)) {
                Log.e("JsEvaluator", name + " is not a function");
                return;
            }
            Object[] jsArgs = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                jsArgs[i] = org.mozilla.javascript.Context.javaToJS(args[i], scope);
            }
            // The call itself runs on the calling thread, and only its string result is posted. A
            // missing function or a script error never reaches the callback.
            final String result = org.mozilla.javascript.Context.toString(((Function) function).call(cx, scope, scope, jsArgs));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    resultCallback.onResult(result);
                }
            });
        } catch (RhinoException e) {
            Log.e("JsEvaluator", "callFunction " + name + ": " + e.getMessage());
        } finally {
            org.mozilla.javascript.Context.exit();
        }
    }
}
