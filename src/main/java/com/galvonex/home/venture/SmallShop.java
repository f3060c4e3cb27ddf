/*
 * Shows a grid of four fixed shop categories, each with a picture and a title, and opens ShopInfo
 * for the tapped one. titles and imgs are parallel arrays read by the same index. The click
 * handler maps grid position i to ShopType_id i + 1 and passes the matching title.
 */
package com.galvonex.home.venture;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.galvonex.home.BaseActivity;
import com.galvonex.home.R;
import com.galvonex.util.ToActivityUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SmallShop extends BaseActivity
{
    private View image_layout;
    private GridView grid_venture;
    /**
     * Same order as imgs, so one position selects both an item's title and its picture.
     */
    private static String[] titles = new String[] { "好吃嘴", "五彩苑", "俏女红", "农民画" };
    private static int[] imgs = new int[] { R.drawable.shop_chi, R.drawable.shop_cai, R.drawable.shop_qiao, R.drawable.shop_hua };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gridview);
        initView();
        initBaseData("微小店", this);
    }

    private void initView()
    {
        initBaseView();
        image_layout = findViewById(R.id.image_layout);
        // Hidden, because this screen shows only the grid.
        image_layout.setVisibility(View.GONE);
        grid_venture = (GridView) findViewById(R.id.gridview);

        ArrayList<HashMap<String, Object>> imagelist = new ArrayList<HashMap<String, Object>>();
        // The bound 4 matches the length of both arrays. Adding a category means growing both
        // arrays, this bound and the click switch together.
        for (int i = 0; i < 4; i++)
        {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("images", imgs[i]);
            map.put("text", titles[i]);
            imagelist.add(map);
        }
        // Each map key is bound to a view: images to fpi_img as a drawable id, and text to
        // fpi_title.
        SimpleAdapter adapter = new SimpleAdapter(this, imagelist, R.layout.fragment_publish_item, new String[] { "images", "text" },
                new int[] { R.id.fpi_img, R.id.fpi_title });

        grid_venture.setAdapter(adapter);
        grid_venture.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Tapping the third tile, i = 2, opens ShopInfo with ShopType_id 3 and the title
                // 俏女红.
                switch (i)
                {
                case 0:

                    ToActivityUtil.toNextActivity(SmallShop.this, ShopInfo.class,
                            new String[][] { { "ShopType_id", "1" }, { "title", "好吃嘴" } });
                    break;
                case 1:

                    ToActivityUtil.toNextActivity(SmallShop.this, ShopInfo.class,
                            new String[][] { { "ShopType_id", "2" }, { "title", "五彩苑" } });
                    break;
                case 2:

                    ToActivityUtil.toNextActivity(SmallShop.this, ShopInfo.class,
                            new String[][] { { "ShopType_id", "3" }, { "title", "俏女红" } });
                    break;
                case 3:

                    ToActivityUtil.toNextActivity(SmallShop.this, ShopInfo.class,
                            new String[][] { { "ShopType_id", "4" }, { "title", "农民画" } });
                    break;

                }

            }
        });

    }

}
