// Stand-in for the web resource manager's PageBuilderService (host API): one assembler for the page
// this thread is building; the host starts a new page per request.
package com.atlassian.webresource.api.assembler;

public class PageBuilderService {
    private final ThreadLocal<WebResourceAssembler> page = ThreadLocal.withInitial(WebResourceAssembler::new);

    public WebResourceAssembler assembler() {
        return page.get();
    }

    public void newPage() {
        page.set(new WebResourceAssembler());
    }
}
