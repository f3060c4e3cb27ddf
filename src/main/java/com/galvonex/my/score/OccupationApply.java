/*
 * Collects policy-holder and insured-person details for an insurance application, prices it from
 * the user's score and submits an order, opening OccupationPay when the reply code is 000000.
 * onCreate reads the user id, score and contact details from the ScoreInfo preferences, and the
 * po_id, occupation name and type from the launching intent. initData then fills the form and
 * computes the discounted price. The cb2 checkbox adjusts that price, cb1 enables the submit
 * button only when all six fields are filled, and the button posts the order with doPost.
 * getIOAuthCallBackRequest decrypts a server reply and acts on its response code.
 */
package com.galvonex.my.score;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.util.EncryptUtil;
import com.galvonex.util.SPUtil;
import com.galvonex.util.ToActivityUtil;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 保险申请
 */
public class OccupationApply extends BaseActivity implements View.OnClickListener{
    /**
     * Both come from the launching intent; oType selects the list price in initData.
     */
    private String occupationName, oType;
    private TextView occupation, provison, price, priceSell, xiaohouniao;
    private EditText name, idNum, phone, named, idNumd, phoned;
    private Button sure;
    private CheckBox cb1, cb2;
    private String Name, IDNum, Phone, Named, IDNumd, Score;
    private String PriceAll;
    /**
     * rebate is the discount factor as text, and isXiao becomes "1" or "0" as cb2 toggles; both
     * are sent with the order.
     */
    private String rebate, isXiao = "0", pId, poId;
    /**
     * priceSellf is the unrounded discounted price. NewpriceSellf is that price rounded to two
     * decimals; cb2 changes it, and it is sent as the order price.
     */
    private float priceSellf, NewpriceSellf;
    private SPUtil sp_score;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.occupation_apply);

        // initData parses Score with Float.valueOf, which throws NumberFormatException for
        // non-numeric text.
        sp_score = new SPUtil(OccupationApply.this,"ScoreInfo", 0);
        pId = sp_score.get("p_id");
        poId = getIntent().getStringExtra("po_id");
        Score = sp_score.get("p_Score");
        Name = sp_score.get("p_name");
        IDNum = sp_score.get("p_IdNum");
        Phone = sp_score.get("p_phone");

        occupationName = getIntent().getStringExtra(
                "o_occupationName");
        oType = getIntent().getStringExtra("o_type");


        initView();
        initData();
    }

    private void initView() {
        initBaseView();
        name = (EditText) findViewById(R.id.occupation_apply_name);
        idNum = (EditText) findViewById(R.id.occupation_apply_idNum);
        phone = (EditText) findViewById(R.id.occupation_apply_phone);
        named = (EditText) findViewById(R.id.occupation_apply_named);
        idNumd = (EditText) findViewById(R.id.occupation_apply_idNumd);
        phoned = (EditText) findViewById(R.id.occupation_apply_phoned);

        name.setHint("请输入姓名");
        idNum.setHint("请输入身份证");
        phone.setHint("请输入联系方式");
        named.setHint("请输入姓名");
        idNumd.setHint("请输入身份证");
        phoned.setHint("请输入联系方式");

        occupation = (TextView) findViewById(R.id.occupation_apply_oc);

        price = (TextView) findViewById(R.id.occupation_apply_priceAll);
        // The strike-through marks this as the undiscounted list price shown beside priceSell.
        price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 设置中划线

        priceSell = (TextView) findViewById(R.id.occupation_apply_priceSell);
        provison = (TextView) findViewById(R.id.occupation_apply_tiaokuan);
        xiaohouniao = (TextView) findViewById(R.id.occupation_apply_xiaohouniao);
        sure = (Button) findViewById(R.id.occupation_apply_btn);
        cb1 = (CheckBox) findViewById(R.id.occupation_apply_cb1);
        cb2 = (CheckBox) findViewById(R.id.occupation_apply_cb2);

        cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking adds 150 to the shown price and unchecking takes it off again, e.g.
                // 237.6 becomes 387.6 and back.
                if(isChecked){
                    isXiao = "1";
                    NewpriceSellf = NewpriceSellf+150f;
                    priceSell.setText("￥"+NewpriceSellf);
                }else{
                    isXiao = "0";
                    NewpriceSellf = NewpriceSellf-150f;
                    priceSell.setText("￥"+NewpriceSellf);
                }
            }
        });

        cb1.setOnClickListener(this);
        cb2.setOnClickListener(this);
        provison.setOnClickListener(this);
        sure.setOnClickListener(this);
        xiaohouniao.setOnClickListener(this);

    }


    private void initData() {
        occupation.setText(occupationName);
        initBaseData("保险申请",OccupationApply.this);

        name.setText(Name);
        idNum.setText(IDNum);
        phone.setText(Phone);

        // The layout's text is read here only to be overwritten by the type-based price below.
        PriceAll = price.getText().toString();
        float scoreNum = Float.valueOf(Score);

        // Types 1, 2 and 3 each map to their own list price, and any other or missing type takes
        // the last one. PriceAll keeps the number without the ￥ sign so it can be parsed.
        if("1".equals(oType)){
            price.setText("￥"+(PriceAll="264.0"));
        }else if("2".equals(oType)){
            price.setText("￥"+(PriceAll="319.0"));
        }else if("3".equals(oType)){
            price.setText("￥"+(PriceAll="361.0"));
        }else{
            price.setText("￥"+(PriceAll="707.0"));
        }

        // Higher scores get larger discounts: up to 20 pays full price, above 20 to 40 pays 0.9,
        // 40.1 to 55 pays 0.8, 55.1 to 80 pays 0.7, and anything else 0.6. For example, type 1
        // with score 30 gives 264.0 × 0.9 = 237.6.
        if (scoreNum <= 20) {
            rebate = "1";
            priceSellf = Float.valueOf(PriceAll);
        } else if (scoreNum > 20&& scoreNum <= 40) {
            rebate = "0.9";
            priceSellf = Float.valueOf(PriceAll)*0.9f;
        } else if (scoreNum >= 40.1&& scoreNum <= 55) {
            rebate = "0.8";
            priceSellf = Float.valueOf(PriceAll)*0.8f;
        } else if (scoreNum >= 55.1 && scoreNum <= 80) {
            rebate = "0.7";
            priceSellf = Float.valueOf(PriceAll)*0.7f;
        } else {
            rebate = "0.6";
            priceSellf = Float.valueOf(PriceAll)*0.6f;
        }
        // BigDecimal rounds the float half-up to two decimals before it is shown and sent.
        BigDecimal b=new BigDecimal(priceSellf);
        NewpriceSellf = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        priceSell.setText("￥"+NewpriceSellf);
    }


    @Override
    public void onClick(View v) {

        // Every field is read on each click, so the submit branch and the cb1 check both see the
        // latest input.
        Name = name.getText().toString().trim();
        Phone = phone.getText().toString();
        IDNum = idNum.getText().toString().trim();

        Named = named.getText().toString().trim();
        String Phoned = phoned.getText().toString();
        IDNumd = idNumd.getText().toString().trim();

        switch (v.getId()) {
            case R.id.occupation_apply_tiaokuan:
                ToActivityUtil.toNextActivity(this,Provison.class);
                break;
            case R.id.occupation_apply_xiaohouniao:
                ToActivityUtil.toNextActivity(this,Xiaohouniao.class);
                break;
            case R.id.occupation_apply_btn:
                initPayData();
                break;
            case R.id.occupation_apply_cb1:

                if (cb1.isChecked()) {
                    // Submit is enabled only when cb1 is checked and all six fields are non-empty;
                    // the phone fields are not trimmed, so spaces count as filled.
                    if((!Name.equals("")&&!Phone.equals("")&&!IDNum.equals("")&&!Named.equals("")&&!Phoned.equals("")&&!IDNumd.equals(""))){
                        sure.setEnabled(true);
                        sure.setClickable(true);
                        sure.setBackgroundResource(R.color.checked);
                    }else {
                        sure.setEnabled(false);
                        sure.setClickable(false);
                        sure.setBackgroundResource(R.color.gray);
                        SPUtil.showMsg(this,"请填写完整");
                    }
                }else {
                    // Unchecking cb1 disables submit again.
                    sure.setEnabled(false);
                    sure.setClickable(false);
                    sure.setBackgroundResource(R.color.gray);
                }
                break;

        }
    }

    private void initPayData() {
        showRequestDialog();
        // key lists the parameter names handed to doPost along with map; its last entry is the
        // current isXiao value.
        String[] key = {"pid", "po_id", "oid_Type", "policyHolderName","policyHolderIDNum", "insuredPersonName","insuredPersonIDNum","phone","price","rebate","isXiao",isXiao};
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("pid", pId);
        map.put("po_id", poId);
        map.put("oid_Type", oType);
        map.put("policyHolderName", Name);
        map.put("policyHolderIDNum", IDNum);
        map.put("insuredPersonName", Named);
        map.put("insuredPersonIDNum", IDNumd);
        map.put("phone",Phone);
        // The price sent is the rounded discounted price, including any cb2 surcharge.
        map.put("price",NewpriceSellf+"");
        map.put("rebate",rebate);
        map.put("isXiao",isXiao);

        doPost("EXInsuranceOrders.ashx", "addInsuranceOrders",map, key);
    }
    @Override
    public void getIOAuthCallBackRequest(String result, String action) {
        // The request dialog is dismissed first, so it closes whatever the reply holds.
        mDialog.dismiss();
        try {
            String resultStr = EncryptUtil.decryptSecret(result);
            // A decrypted result of ABNORMAL is treated as a failed decryption and only logged.
            if(resultStr.equals("ABNORMAL")){
                System.out.println("解析失败");
            } else {
                JSONObject obj = new JSONObject(resultStr);

                String RspCod = obj.getString("RspCod");
                // 000000 opens OccupationPay with the price, notice number, apply-policy number
                // and product name taken from RspMsg. 000007 shows a duplicate-application
                // message, while 800001 and any other code show the server's Msg.
                switch (RspCod){
                    case "000000":
                        Class setlfClass = OccupationPay.class;
                        JSONObject jsonObj = obj.getJSONObject("RspMsg");
                        String Price = jsonObj.getString("Price");
                        String NoticeNo = jsonObj.getString("NoticeNo");
                        String ApplyPolicyNo= jsonObj.getString("ApplyPolicyNo");
                        String ProductName = jsonObj.getString("ProductName");
                        ToActivityUtil.toNextActivity(OccupationApply.this, setlfClass, new String[][]{
                                {"Price",Price},
                                {"NoticeNo",NoticeNo},
                                {"ApplyPolicyNo",ApplyPolicyNo},
                                {"ProductName",ProductName}
                        });
                        break;
                    case "800001":
                        String MSG = obj.getString("Msg");
                        SPUtil.showMsg(this,MSG);
                        break;
                    case "000007":
                        SPUtil.showMsg( this,"请勿重复投保");
                        break;
                    default:
                        String MSGs = obj.getString("Msg");
                        SPUtil.showMsg( this,MSGs);
                        break;
                }
            }
        } catch (Exception e) {
        }

    }
}
