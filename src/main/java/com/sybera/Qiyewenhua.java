/*
 * Shows one of two fixed text and image pairs, chosen by the "id" string extra of the starting
 * intent. The value "1" gives the first pair, and any other value gives the second pair plus a
 * changed heading. The chosen text goes through ToDBC before display, which maps full-width ASCII
 * forms and the ideographic space to their half-width forms.
 */
package com.sybera;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

public class Qiyewenhua extends Activity {
	private TextView tvmsg, tv;
	private ImageView iv;
	String description = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiyewenhua_layout);

		tvmsg = (TextView) findViewById(R.id.textView1);
		iv = (ImageView) findViewById(R.id.qywh_iv);
		tv = (TextView) findViewById(R.id.qywh_tv);

		// The caller must supply this extra; when it is absent, id is null and the equals call
		// throws.
		String id = getIntent().getStringExtra("id");
		if (id.equals("1")) {
			description = "青禾黄酒坊成立于2003年，坐落于风景优美、水质极佳的潮白河畔，占地面积30余亩，拥有9100余平方米的标准化厂房、黄酒发酵车间、罐装车间、仓库、办公楼。\n"
					+ "\n"
					+ "2017年，星河传播集团董事长王明先生投资8000万对原有建筑设施、生产线、环境卫生进行改造，将青禾打造成北方第一家黄酒文化博物馆、黄酒文化培训中心，同时建成影视外景拍摄基地，发展工业旅游，建成北方的旅游工厂、文化工厂、低碳工厂示范区。青禾黄酒坊已成为顺义区交给世界的一张具有文化韵味的美丽名片。";
			iv.setBackgroundResource(R.drawable.qywh);
		} else {
			description = "黄酒是中国独有的酒种,与啤酒、葡萄酒并称世界三大古酒。最早出现于新石器时期,河南舞阳的贾湖遗址出土了世界上最早的酿酒坊。 商周时期, 黄酒开始大量生产。 秦汉时期酿造工艺走向成熟, 至唐宋时期达到顶峰, 当时最大的成就是北宋时期发明了红粬黄酒。 元明清时期黄酒的酿造工艺基本固定,种类大大增加。民国以前,黄酒的酿造全部采用手工工艺。从民国开始,引进微生物学等科技知识,黄酒酿造技术发生巨大变化,机械化水平提高。机制黄酒的味道淡薄如水,千瓶一味,而手工黄酒酸、甜、苦、辣、涩、鲜六味相融,香气馥郁,能从中得到竹木香、荷叶香、麦香等独特的香气。";
			iv.setBackgroundResource(R.drawable.qiyewenhua2);
			tv.setText("历史沿革");
		}
		tvmsg.setText(ToDBC(description));

	}

	/**
	 * 全角（包含中文）转半角
	 * 
	 * @param input
	 *            入参
	 * @return 出参，返回半角字符串
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 12288 is U+3000, the ideographic space, which becomes an ordinary space (32).
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			// Full-width forms U+FF01 to U+FF5E shift down by 65248 to ASCII 33 to 126; for
			// example, the full-width comma 65292 becomes ',' 44. All other characters, including
			// Chinese ones, are left as they are.
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}
}
