package com.raltara.andsdk.iab;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 缓存 "store_finished_ids"（已送去消耗的购买凭证列表）的类型
 */
public final class FinishedIdsTypeToken extends TypeToken<ArrayList<String>>
{
}
