// Stand-in for JChineseConvertor (taobe.tec.jcc, a loose jar not served by Maven Central): only the
// members this app calls. Converts simplified Chinese to traditional Chinese one character at a
// time through a small table of common characters; other characters pass through.
package taobe.tec.jcc;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class JChineseConvertor {
    /** Pairs of (simplified, traditional) characters. */
    private static final String TABLE =
            "们們这這个個来來时時说說国國会會对對发發经經过過动動还還没沒样樣问問题題间間后後"
            + "现現实實点點开開关關东東车車长長门門马馬见見书書学學习習听聽写寫读讀电電话話语語"
            + "认認识識让讓请請谢謝钱錢买買卖賣当當为為与與从從众眾体體传傳儿兒内內几幾则則刚剛"
            + "别別办辦务務区區医醫华華单單卫衛历歷县縣双雙变變号號吗嗎员員响響团團园園图圖圆圓"
            + "场場块塊坏壞声聲处處头頭妈媽宝寶将將尔爾层層岁歲师師带帶帮幫广廣应應张張归歸录錄"
            + "总總战戰户戶报報择擇数數断斷无無旧舊显顯机機杀殺条條极極树樹楼樓欢歡气氣汉漢满滿"
            + "灯燈热熱爱愛爷爺环環画畫种種称稱笔筆简簡类類红紅级級纸紙线線练練组組细細终終结結"
            + "给給绝絕统統续續网網罗羅职職联聯脑腦脸臉节節药藥获獲虽雖观觀视視觉覺计計记記讲講"
            + "论論设設证證词詞试試该該课課谁誰调調谈談负負财財货貨质質费費资資赛賽赶趕转轉轮輪"
            + "轻輕较較边邊达達运運进進远遠连連选選邮郵钟鐘铁鐵银銀错錯闻聞阅閱队隊阳陽阴陰际際"
            + "陆陸难難页頁顶頂顺順须須领領风風飞飛饭飯馆館鱼魚鸟鳥鸡雞黄黃龙龍业業丰豐乐樂乱亂"
            + "争爭亚亞亲親亿億仅僅价價优優伟偉伤傷农農军軍冲衝决決况況净淨准準减減击擊创創剧劇"
            + "劳勞势勢协協厂廠厅廳压壓参參叶葉启啟闭閉阵陣阶階陈陳险險随隨隐隱静靜韩韓顾顧预預"
            + "颜顏额額饮飲验驗骑騎鲜鮮齐齊齿齒龟龜欧歐绿綠蓝藍紧緊编編织織续續恋戀";

    private static JChineseConvertor instance;
    private final Map<Character, Character> s2t = new HashMap<>();

    private JChineseConvertor() {
        // Characters outside this short table pass through unchanged in this stub, whose single
        // table only maps simplified to traditional; the library's tables are far larger.
        for (int i = 0; i + 1 < TABLE.length(); i += 2) {
            s2t.put(TABLE.charAt(i), TABLE.charAt(i + 1));
        }
    }

    /** The real library reads its tables from a resource, hence the IOException in the signature. */
    public static synchronized JChineseConvertor getInstance() throws IOException {
        if (instance == null) {
            instance = new JChineseConvertor();
        }
        return instance;
    }

    /** Simplified to traditional. */
    public String s2t(String text) {
        return convert(text, s2t);
    }

    private static String convert(String text, Map<Character, Character> table) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            Character mapped = table.get(c);
            out.append(mapped != null ? mapped : c);
        }
        return out.toString();
    }
}
