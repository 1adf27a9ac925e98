/*
 * Logs the unfinished purchases left over from the catch-up run when the game is entered; it
 * changes no state.
 */
package com.raltara.andsdk.iab;

import com.raltara.andsdk.utils.CommonUtils;
import com.raltara.andsdk.utils.ResultCallback;

/**
 * 进入游戏时补单的结果回调：只记录仍未完成的订单
 */
public final class IabStateCallback implements ResultCallback
{
    /**
     * @param result 仍未完成的订单列表，查询失败时为 null
     */
    @Override
    public void accept(final Object result)
    {
        // A null result also reaches this line and is logged as null.
        CommonUtils.logFormat("Unfinished purchases left: %s", result);
    }
}
