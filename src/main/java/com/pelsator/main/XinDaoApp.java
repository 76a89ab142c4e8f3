/*
 * Keeps the home tab lists in a static SparseArray, so they last as long as the process and
 * survive the home activity being recreated.
 */
package com.pelsator.main;

import android.app.Application;
import android.util.SparseArray;

import com.example.xindaoshopping.dao.ArticleMessage;

import java.util.ArrayList;

/**
 * The application. msgArray holds each home tab's items under the tab's index.
 */
public class XinDaoApp extends Application {
	public static SparseArray<ArrayList<ArticleMessage>> msgArray = new SparseArray<ArrayList<ArticleMessage>>();
}
