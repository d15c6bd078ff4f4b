/*
 * Callbacks for actions on a debt record or its contract, each passing a record id, a user id,
 * amounts, or the whole record.
 */
package com.app.renrenzhui.f;

import com.app.renrenzhui.bean.DebtRecordBean;

public interface ContractActionListener
{
    public void onCheck_contract(String recordId);

    public void onContact(String userId);

    public void onDeal_acount(DebtRecordBean record);

    public void onEvaluation(String recordId);

    public void onMake_contract(String recordId, String commissionRatio, String bondAmount);

    public void onPayment(String recordId, String amount);
}
