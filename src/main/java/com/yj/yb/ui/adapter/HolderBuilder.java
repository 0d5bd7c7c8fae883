/*
 * Lets an adapter ask its owner to inflate a row view and to create the holder that binds it.
 */
package com.yj.yb.ui.adapter;

import android.content.Context;
import android.view.View;

/**
 * 列表项视图与持有者的创建
 */
public interface HolderBuilder<T> {

    View inflateView(Context context, int position);

    Holder<T> createHolder(View view, int position);
}
