/*
 * Shows the detail screen for one news item. onCreate reads the "id" string from the starting
 * Intent and picks a built-in title, image and body for ids "1" to "4". It then writes the title
 * and body through ToDBC, which turns full-width characters into half-width ones before they are
 * shown.
 */
package com.sybera;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

public class Zixunxiangqing extends Activity {
	private TextView tvtitle,tvtime,tvmsg;
	private ImageView iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zixunxiangqing_layout);
		tvtitle=(TextView) findViewById(R.id.zxxq_tvtitle);
		tvtime=(TextView) findViewById(R.id.zxxq_tvtime);
		iv=(ImageView) findViewById(R.id.zxxq_iv);
		tvmsg=(TextView) findViewById(R.id.zxxq_tvmsg);
		// The Intent must carry an "id" extra. A value other than "1" to "4" leaves the title and
		// body empty and sets no image.
		String id=getIntent().getStringExtra("id");//获得传递过来的资讯id
		String title = "";//标题
		String msg = "";//正文
		// These are separate ifs, but at most one can match because all of them test the same
		// string.
		if (id.equals("1")) {
			title = "黄酒为何要烫热喝？";
			iv.setBackgroundResource(R.drawable.xqzx_1);
			msg = "黄酒是以粮食为原料，它的主要成分是乙醇，但浓度很低。黄酒中还含有极微量的甲醇、醛、酚类等有机化合物，对人体有一定的影响，为了尽可能减少这些物质的残留量，人们一般将黄酒隔水烫到60--70度左右再喝，因为醛、酚等有机物的沸点较低，一般在20--35度左右，即使对甲醇也不过65度，所以其中所含的这些极微量的有机物，在黄酒烫热的过程中，随着温度升高而挥发掉，同时，黄酒中所含的脂类芳香物随温度升高而蒸腾，从而使酒味更加甘爽醇厚，芬芳浓郁。因此，黄酒烫热喝是有利于健康的。";
		}
		if (id.equals("2")) {
			title = "智能手机市场日渐饱和芯片厂商转战人工智能";
			iv.setBackgroundResource(R.drawable.xqzx_2);
			msg = "目前在硅谷中没有一家公司希望自己被称作“芯片公司”。于高通公司生产了用于许多安卓手机的处理器和iPhone调制解调器芯片，把自己称作一家“平台公司”；英特尔，曾经以其芯片被应用在绝大多数PC中而自豪的芯片公司，自称为“数据公司”；英伟达则用“增强人类智能”来描述其显卡芯片——越来越多地被应用在人工智能应用中。";
		}
		if (id.equals("3")) {
			title = "互金巨头抢滩AI  人工智能重构金融";
			iv.setBackgroundResource(R.drawable.xqzx_3);
			msg = "近年来，国家对大数据和人工智能的重视程度日益提高，十九大报告更明确提出“推动互联网、大数据、人工智能和实体经济深度融合”。而金融行业又是大数据与人工智能落地应用的重要领域。在此背景下，互联网金融公司开始发力人工智能。\n\n针对未来AI技术应当如何发展，AI发展会对金融等行业以及人类生活产生哪些影响，在上述大会上，各界大咖从技术、应用、商业融合、创业等不同角度碰撞思想的火花。";
		}
		if (id.equals("4")) {
			title = "2017凤凰网科技峰会将于11月16日在京举行";
			iv.setBackgroundResource(R.drawable.xqzx_4);
			msg = "由凤凰网主办，凤凰网科技和凤凰新闻客户端承办的“2017凤凰网科技峰会”将于2017年11月16日在北京北辰五洲皇冠国际酒店开启。峰会主题为“新征程·敬匠心”，峰会汇聚上百名顶级企业家、新锐创业者和资深投资人，以及上千名行业观众，探讨互联网新时代的机遇和挑战。\n\n凤凰网科技峰会是由凤凰网主办的科技界顶级大会，致力于发现并传递未来商业模式、未来技术、未来产品和应用，并为高端商业人群打造前瞻性的交流平台。";
		}
		tvtitle.setText(ToDBC(title));
		tvmsg.setText(ToDBC(msg));
	}
	/**
	 * Works on a char copy of the input. 12288 becomes 32, and any char from 65281 to 65374 is
	 * shifted down by 65248 into 33 to 126, so 65311 becomes 63. All other chars stay as they are,
	 * and an empty input gives an empty string.
	 */
	public static String ToDBC(String input) {//全角转半角
        char[] c = input.toCharArray();
        for (int i = 0; i< c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32; 
                continue;
            }
            if (c[i]> 65280&& c[i]< 65375)
               c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
	}

}
