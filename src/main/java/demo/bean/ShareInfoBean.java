/*
 * Holder of one share request. The constructor fixes its title, text and link, and only getters
 * follow; WeChatTest shows these becoming the message title, the description and the web page url.
 */
package demo.bean;

/**
 * What the page asks to share: a web page with its title and text.
 */
public class ShareInfoBean {
    private String title;
    private String text;
    private String url;

    public ShareInfoBean(String title, String text, String url) {
        this.title = title;
        this.text = text;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "ShareInfoBean{title=" + title + ", text=" + text + ", url=" + url + "}";
    }
}
