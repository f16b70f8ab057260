/*
 * Base callback that logs each raw response body under the "spm" tag, then parses it with MGson
 * into the class held in mClazz.
 */
package com.miritix.updatelibrary;

import com.miritix.kira.kiralibrary.okgo.callback.MyCallback;
import com.miritix.kira.kiralibrary.tools.LogPlus;
import com.miritix.kira.kiralibrary.tools.MGson;

public abstract class MCommonCallback<T> extends MyCallback<T>{
    @Override
    protected T convert(String json) throws Throwable {
        LogPlus.d("spm","result:"+json);

        return MGson.fromJson(json,mClazz);
    }
}
