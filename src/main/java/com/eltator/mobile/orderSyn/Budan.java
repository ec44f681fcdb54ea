/*
 * Keeps a per-user list of unconfirmed in-app purchase orders in stored preferences and
 * re-verifies them one at a time. startSynOrder reloads the list, picks the entry at curBudanindex
 * and runs an OrderTask that posts it to the payment server. A success removes the order from
 * storage, and a failure advances the index. Either way the task schedules startSynOrder(2) five
 * seconds later, so the chain runs until the index reaches the list size.
 */
package com.eltator.mobile.orderSyn;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.service.PayService;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.UtilCom;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 *谷歌未消耗订单的修复
 * 按uid保存并逐个重新验证未完成的订单
 */
public class Budan  {
    public List<ResultOrder> list;
    public  static String TAG = "budan";
    private   ResultOrder tempResoltOrder;
    /**
     * Index of the next order to try. Example: with list [A,B], A fails and the index becomes 1,
     * so B is tried. If B succeeds it is removed, the index 1 now equals size 1, and the chain
     * stops.
     */
    public static int curBudanindex = 0;
    /**
     * Set by the first startSynOrder call; after that a type 1 call only logs, so repeated initial
     * starts do not launch parallel chains.
     */
    private boolean bstart = false;

    public Budan() {
        bstart = false;
    }

    private static   Budan mInstance ;

    public static Budan getInstance() {

        if (mInstance == null) {
            mInstance = new Budan();
            // The first call also loads the stored list for the uid that is current at that
            // moment.
            mInstance.getList();
        }

        return mInstance;
    }

    /**
     * 获取未完成的订单列表
     */
    public List<ResultOrder> getList() {

        // Replaces list with a freshly loaded copy on each call, so in-memory changes are lost
        // unless saveList ran first. The result may be null, which callers check.
        list = ImageUtils.getStringKeyForList(UtilCom.getInfo().getCtx(), "eltator_synorder" + TwUserInfo.getInstance().getUid());

        if (list != null) {
            Log.i(TAG, "  listsize=" + list.size());
            for (int i = 0; i < list.size(); i++) {
                Log.i(TAG, "  order=" + list.get(i).getOrder() + "data=" + list.get(i).getSignedData());

            }
        } else {
            Log.i(TAG, "  listsize=  null");
        }


        return list;
    }

    /**
     * 保存订单
     */
    public void saveList() {
        ImageUtils.setSharePreferencesList(UtilCom.getInfo().getCtx(), "eltator_synorder" + TwUserInfo.getInstance().getUid(), list);
    }

    /**
     * 删除已经完成的订单
     */

    public synchronized void removeListOrder(ResultOrder order) {
        if (list != null && list.size() > 0) {
            // Removal depends on ResultOrder equality, and the list is written back even if
            // nothing matched.
            list.remove(order);
            saveList();
        }


    }

    /**
     * 增加未完成的订单
     */
    public synchronized void addListOrder(ResultOrder order) {
        // Reloads first so the new order is appended to what is stored now; if the load yields
        // null, the order is not saved.
        getList();
        if (list != null) {
            list.add(order);
            saveList();
        }
    }

    /**
     * type=1 创建初始task  2.继续尝试未完成的order
     */
    public void startSynOrder(int type){
        if(type==1&&bstart){

            Log.i(TAG, "  startSynOrder="+"  进来了");
        }else{

            Log.i(TAG, "  startSynOrder="+"  进来了"+"  curBudanindex="+curBudanindex);
            bstart = true;
            // getList is called twice here and reloads storage each time; nothing runs once
            // curBudanindex is at or past the list size.
            if (getList()!=null&&getList().size()>curBudanindex) {


                // Kept on the singleton so the finished task knows which entry to remove.
                tempResoltOrder = list.get(curBudanindex);

                Log.i(TAG, tempResoltOrder.getOrder()+"  size="+list.size());

                new OrderTask(UtilCom.getInfo().getActivity(), tempResoltOrder.getOrder(), tempResoltOrder.getSignedData(), tempResoltOrder.getSignature()).execute();//订单
            }
        }

    }


    static class OrderTask extends AsyncTask<String, Void, String> {
        private String order = "";
        private String signedData = "";
        private String signature = "";
        private Context context;



        private  String url="https://pay.vendor.example/pay/sdk/google_callback.php";


        public OrderTask(Context context, String order, String signedData, String signature) {
            this.order = order;
            this.signedData = signedData;
            this.signature = signature;

            this.context = context;
        }

        @Override
        protected String doInBackground(String... arg0) {
            android.util.Log.i(TAG, "yanzhegn pay end,change paystute to end");
            try {
                // A blocking network call on the background thread; any exception, including a
                // JSON parse failure, falls through to the "-1" result.
                String json = PayService.getInstance().getGoogleResult(TwBaseInfo.gAppId, TwBaseInfo.gAppKey, order, signedData, signature,url);
                Log.i(TAG, "OrderTask json: " + json);
                if (!TextUtils.isEmpty(json)) {
                    JSONObject dataObj = new JSONObject(json);
                    String ret = dataObj.optString("ret");
                    // Only a ret of "1" counts as success; an empty body or any other ret returns
                    // "-1".
                    if (ret.equals("1")) {
                        dataObj.optString("money");
                        // Removes the singleton's tempResoltOrder, which is the entry
                        // startSynOrder picked for this run.
                        Budan.getInstance().removeListOrder(Budan.getInstance().tempResoltOrder);
                        Log.i(TAG, "支付成功");
                        return "1";
                    }


                }

            } catch (Exception e) {
                e.printStackTrace();

            }
            Log.i(TAG, "支付失败");
            return "-1";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            final String  resultf  = result;
            // A new Timer is created for each result; it runs the next step once after 5000 ms and
            // then cancels itself, which ends its thread.
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // On success the index stays the same, because the removal shifted the next
                    // order into that slot.
                    if(!"1".equals(resultf)){

                        curBudanindex++;
                    }
                    Budan.getInstance().startSynOrder(2);
                    timer.cancel();
                }
            };
            timer.schedule(task,5000);

        }
    }

 /**
  * Appends five sample orders to the in-memory list and saves them; list must be non-null, as it
  * is after a stored list has been loaded.
  */
 public void test(){
     for(int i = 0;i<5;i++){
         ResultOrder  r = new ResultOrder("uid  test","test"+i,"data"+i,"ature"+i);

         list.add(r);
     }
     saveList();
 }
}
