package com.app.renrenzhui.f;

import com.app.renrenzhui.bean.DebtRecordBean;

public abstract interface ContractActionListener
{
    public abstract void onCheck_contract(String paramString);

    public abstract void onContact(String paramString);

    public abstract void onDeal_acount(DebtRecordBean paramDebtRecordBean);

    public abstract void onEvaluation(String paramString);

    public abstract void onMake_contract(String paramString1, String paramString2, String paramString3);

    public abstract void onPayment(String paramString1, String paramString2);
}
