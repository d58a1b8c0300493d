/*
 * Shows the products of one product category as a list and opens a product's link when it is
 * tapped. The category id is set beforehand through the static setStyleID and is held in a static
 * field, so it is shared across instances. onResume requests that category's products each time
 * the screen comes to the front, and the reply refills dataProductList and rebuilds the adapter. A
 * tap reads the entry at that position from the list, sends a request that counts the view, and
 * opens the product's link without waiting for that request. Both requests send a JSON body as the
 * jdata parameter through a newly created AsyncHttpClient.
 */
package com.lannofen.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannofen.Adapter.Product_Adapter;
import com.lannofen.ProtocalData;
import com.lannofen.Tools.Tool;
import com.lannofen.data.Data_Product;
import com.lannofen.dialog.dialogManager;
import com.lannofen.http.AsyncHttpClient;
import com.lannofen.http.AsyncHttpHandler;
import com.lannofen.http.RequestParams;
import com.lannofen.state;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class act_Shop_List extends BaseActivity implements View.OnClickListener, state{
    /**
     * Keeps its last value until setStyleID is called again, so a screen opened without a new call
     * loads the previously set category.
     */
    static String styleID = "";
    public static void setStyleID(String styleID){
        act_Shop_List.styleID = styleID;
    }
    ListView listView_Product;
    /**
     * Null until the first reply with state code 178. The list view has no adapter before then, so
     * taps only arrive once the list is filled.
     */
    List<Data_Product> dataProductList;
    Product_Adapter productAdapter;
    ImageButton title_btn_left, title_btn_right;
    TextView title_text;
    Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shown by ProductListHandler's onStart and dismissed on every success path and on
        // failure.
        loadingDialog = dialogManager.getDialogManager().createLoadingDialog(this, "数据加载中,请稍候");
        setContentView(R.layout.act_shop_list);

        MyApplication.getInstance().addActivity(this);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.style_title_normal);
        title_btn_left = (ImageButton) findViewById(R.id.title_btn_left);
        title_btn_left.setImageResource(R.drawable.t_return);
        title_btn_left.setOnClickListener(this);
        title_btn_right = (ImageButton) findViewById(R.id.title_btn_right);
        title_btn_right.setOnClickListener(this);
        title_text = (TextView) findViewById(R.id.title_title);
        title_text.setText("商品列表");
        listView_Product = (ListView) findViewById(R.id.shop_list);
        listView_Product.setOnItemClickListener(onProductClickListener());
        listView_Product.setDivider(null);
    }

    AdapterView.OnItemClickListener onProductClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!Tool.isFastDoubleClick()) {
                    // The position indexes dataProductList directly, which works because the
                    // adapter is built over that same list object.
                    sendAddBroseCount(dataProductList.get(position).getGoodDetailId());
                    Tool.openUrl(act_Shop_List.this, dataProductList.get(position).getGoodLink());
                }
            }
        };
    }

    /**
     * 设置商品显示列表
     */
    void setListView()
    {
        // Replaces any earlier adapter with a new one over the same list and scrolls back to the
        // top, so each reload starts at the first product.
        if (productAdapter != null)
            productAdapter = null;
        productAdapter = new Product_Adapter(this, dataProductList);
        listView_Product.setAdapter(productAdapter);
        listView_Product.smoothScrollToPosition(0);
        productAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the left title button has a case; the right one's click does nothing.
        if (!Tool.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.title_btn_left:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 发送商品item列表
     */
    private void sendProductListByID(String id) {
        // Sends the category id as goodClassifyId to the URL that ProtocalData.getUrl gives for
        // 62, on a new client rather than the shared dataFactory one.
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        JsonObject param = new JsonObject();
        param.addProperty("goodClassifyId", id);

        RequestParams requestParams = new RequestParams();
        requestParams.put("jdata", param.toString());
        String url = ProtocalData.getUrl(62);
        asyncHttpClient.get(this, url, requestParams, ProductListHandler());

    }

    protected AsyncHttpHandler ProductListHandler() {
        return new AsyncHttpHandler() {

            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, byte[] responseBody) {
                switch (statusCode) {
                    case 200: {
                        try {
                            String str = new String(responseBody);
                            JsonParser parser = new JsonParser();
                            JsonElement joe = parser.parse(str);
                            JsonObject joall = joe.getAsJsonObject();
                            int stateResultReturn = joall.get("stateCode").getAsInt();
                            String msgResultReturn = joall.get("stateMsg").getAsString();
                            switch (stateResultReturn) {
                                case 103: {
                                    loadingDialog.dismiss();
                                    dialogManager.getDialogManager().CreatReLoginDialgMsg(act_Shop_List.this);
                                    break;
                                }
                                // Code 178 carries the product list in its data array. The list is
                                // cleared in place, not reallocated, so a reply with 3 objects
                                // leaves exactly 3 Data_Product entries, each filled by Gson field
                                // mapping. A missing or non-array data field throws and is caught
                                // below.
                                case 178: {
                                    JsonElement joearr = joall.get("data").getAsJsonArray();
                                    JsonArray data = joearr.getAsJsonArray();
                                    Gson gson = new Gson();
                                    if (dataProductList == null)
                                        dataProductList = new ArrayList<Data_Product>();
                                    else
                                        dataProductList.clear();
                                    for (int i = 0; i < data.size(); i++) {
                                        // Each element is cast to JsonObject, so a non-object
                                        // entry in the array throws a ClassCastException, which
                                        // the catch below handles.
                                        JsonObject singledata = (JsonObject) data.get(i);
                                        dataProductList.add(gson.fromJson(singledata, Data_Product.class));
                                    }
                                    // setListView scrolls to the top again after installing the
                                    // new adapter.
                                    listView_Product.smoothScrollToPosition(0);
                                    setListView();
                                    break;
                                }
                                default: {
                                    dialogManager.getDialogManager().createDialgMsg(act_Shop_List.this, msgResultReturn);
                                    break;
                                }
                            }

                        } catch (Exception e) {
                            // Any parse or mapping failure shows a short toast rather than the
                            // network message; the dialog is still dismissed after the switch.
                            Toast.makeText(act_Shop_List.this, "main error", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    default:
                        dialogManager.getDialogManager().createDialgMsg(act_Shop_List.this, "网络连接超时或网络错误，请检查您的网络后重试");
                        break;
                }
                // Runs after every branch of onSuccess, including 103, which has already dismissed
                // the dialog.
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, byte[] responseBody) {
                loadingDialog.dismiss();
                dialogManager.getDialogManager().createDialgMsg(act_Shop_List.this, "网络连接超时或网络错误，请检查您的网络后重试");
            }

        };
    }

    /**
     * 发送商品增加商品流量
     */
    private void sendAddBroseCount(String id) {
        // Reports one view of the tapped product by sending its goodDetailId to the URL that
        // ProtocalData.getUrl gives for 62 plus one, i.e. 63.
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        JsonObject param = new JsonObject();
        param.addProperty("goodDetailId", id);

        RequestParams requestParams = new RequestParams();
        requestParams.put("jdata", param.toString());
        String url = ProtocalData.getUrl(63);
        asyncHttpClient.get(this, url, requestParams, AddBroseCountHandler());

    }

    /**
     * Shows no loading dialog, and state code 179 is handled silently. Code 103 still opens the
     * re-login dialog, and other codes show the server's stateMsg even though the link has already
     * been opened.
     */
    protected AsyncHttpHandler AddBroseCountHandler() {
        return new AsyncHttpHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, byte[] responseBody) {
                switch (statusCode) {
                    case 200: {
                        try {
                            String str = new String(responseBody);
                            JsonParser parser = new JsonParser();
                            JsonElement joe = parser.parse(str);
                            JsonObject joall = joe.getAsJsonObject();
                            int stateResultReturn = joall.get("stateCode").getAsInt();
                            String msgResultReturn = joall.get("stateMsg").getAsString();
                            switch (stateResultReturn) {
                                case 103: {
                                    dialogManager.getDialogManager().CreatReLoginDialgMsg(act_Shop_List.this);
                                    break;
                                }
                                case 179: {
                                    break;
                                }
                                default: {
                                    dialogManager.getDialogManager().createDialgMsg(act_Shop_List.this, msgResultReturn);
                                    break;
                                }
                            }

                        } catch (Exception e) {
                            Toast.makeText(act_Shop_List.this, "main error", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    default:
                        dialogManager.getDialogManager().createDialgMsg(act_Shop_List.this, "网络连接超时或网络错误，请检查您的网络后重试");
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, byte[] responseBody) {
                dialogManager.getDialogManager().createDialgMsg(act_Shop_List.this, "网络连接超时或网络错误，请检查您的网络后重试");
            }

        };
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including when the user comes back after a product link was
        // opened, so the list is fetched again and scrolled to the top.
        sendProductListByID(styleID);
    }

}
