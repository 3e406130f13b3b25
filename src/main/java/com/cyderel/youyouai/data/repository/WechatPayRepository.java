/*
 * Builds a payment repository on a mock data source created from the application context, after
 * first getting the shared API client instance and the "youyou_ai_prefs" preferences file.
 */
package com.cyderel.youyouai.data.repository;

import android.content.Context;

import com.cyderel.youyouai.data.network.YouYouApiClient;
import com.cyderel.youyouai.data.network.mock.PaymentMockDataSource;

public final class WechatPayRepository {
    public final PaymentMockDataSource mockDataSource;

    public WechatPayRepository(Context appContext) {
        Context app = appContext.getApplicationContext();
        YouYouApiClient.Companion.getInstance(app);
        app.getSharedPreferences("youyou_ai_prefs", Context.MODE_PRIVATE);
        this.mockDataSource = new PaymentMockDataSource(app);
    }
}
