/*
 * Carries out each file operation in one shape: build a fresh HttpHandler, give it an NDResponse
 * typed with that operation's reply bean, copy the request's observers onto the response, then
 * send the request. No method returns a result; callers learn the outcome only through the
 * observers they added to the request beforehand. The class has no fields, so calls share no state
 * and one instance can serve any number of requests.
 */
package com.huawei.nd.ic;

import com.huawei.nd.bean.file.CopyResp;
import com.huawei.nd.bean.file.GetFileResp;
import com.huawei.nd.bean.file.GetFilesBySuffixResp;
import com.huawei.nd.bean.file.GetFilesByTypeResp;
import com.huawei.nd.bean.file.GetThumbnailResp;
import com.huawei.nd.bean.file.GetWholeCatalogResp;
import com.huawei.nd.bean.file.LsResp;
import com.huawei.nd.bean.file.MakedirResp;
import com.huawei.nd.bean.file.MkdirsResp;
import com.huawei.nd.bean.file.MoveResp;
import com.huawei.nd.bean.file.RemoveResp;
import com.huawei.nd.bean.file.UpdateCatalogInfoResp;
import com.huawei.nd.bean.file.UpdateFileResp;
import com.huawei.nd.http.HttpHandler;
import com.huawei.nd.http.NDRequest;
import com.huawei.nd.http.NDResponse;

import java.util.List;
import java.util.Observer;

/**
 * Package-private; code outside the package obtains it through ICFile.Creator.newInstance, which
 * returns a plain instance with no proxy around it.
 */
class ICFileClient implements ICFile
{

    /*
     * (non-Javadoc)
     * @see com.huawei.nd.ic.ICFile#copy(com.huawei.nd.http.NDRequest)
     */
    public void copy(NDRequest request)
    {
        // A new handler per call keeps one operation's reply from landing in another's response.
        HttpHandler handler = new HttpHandler();

        // The class passed here fixes the bean type the reply is read into; copy uses CopyResp.
        NDResponse response = new NDResponse(CopyResp.class);
        // The response is attached before sending, so the handler already holds it when the
        // request goes out.
        handler.setResponse(response);
        List list = request.getObservers();
        // The observer list is walked once, at call time; observers added to the request after
        // this loop are not attached.
        for (Object observer : list)
        {
            response.addObserver((Observer) observer);
        }
        // Sending comes last, so every observer copied above is already registered on the
        // response.
        handler.sendRequest(request);
    }

    /*
     * (non-Javadoc)
     * @see com.huawei.nd.ic.ICFile#getFile(com.huawei.nd.http.NDRequest)
     */
    public void getFile(NDRequest request)
    {
        HttpHandler handler = new HttpHandler();

        // Same flow as copy; only the reply type, GetFileResp, differs.
        NDResponse response = new NDResponse(GetFileResp.class);
        handler.setResponse(response);
        List list = request.getObservers();
        for (Object observer : list)
        {
            // Each element is cast to Observer as it stands; no null filtering is done here,
            // unlike the helpers in ICTransClient.
            response.addObserver((Observer) observer);
        }
        handler.sendRequest(request);
    }

    
    
    /*
     * (non-Javadoc)
     * @see com.huawei.nd.ic.ICFile#getFilesBySuffix(com.huawei.nd.http.NDRequest)
     */
    public void getFilesBySuffix(NDRequest request)
    {
        HttpHandler handler = new HttpHandler();

        // The request bean is the only input, so any suffix filter must travel inside it; this
        // method only chooses GetFilesBySuffixResp.
        NDResponse response = new NDResponse(GetFilesBySuffixResp.class);
        handler.setResponse(response);
        List list = request.getObservers();
        for (Object observer : list)
        {
            response.addObserver((Observer) observer);
        }
        handler.sendRequest(request);
    }

    
    
    /*
     * (non-Javadoc)
     * @see com.huawei.nd.ic.ICFile#getFilesByType(com.huawei.nd.http.NDRequest)
     */
    public void getFilesByType(NDRequest request)
    {
        HttpHandler handler = new HttpHandler();

        // As with suffix lookup, the filter lives in the request bean; replies are read as
        // GetFilesByTypeResp.
        NDResponse response = new NDResponse(GetFilesByTypeResp.class);
        handler.setResponse(response);
        List list = request.getObservers();
        for (Object observer : list)
        {
            response.addObserver((Observer) observer);
        }
        handler.sendRequest(request);
    }

    
    
    /*
     * (non-Javadoc)
     * @see com.huawei.nd.ic.ICFile#getThumbnail(com.huawei.nd.http.NDRequest)
     */
    public void getThumbnail(NDRequest request)
    {
        HttpHandler handler = new HttpHandler();

        // Thumbnail replies are read into GetThumbnailResp.
        NDResponse response = new NDResponse(GetThumbnailResp.class);
        handler.setResponse(response);
        List list = request.getObservers();
        for (Object observer : list)
        {
            response.addObserver((Observer) observer);
        }
        handler.sendRequest(request);
    }

    
    
    /*
     * (non-Javadoc)
     * @see com.huawei.nd.ic.ICFile#getWholeCatalog(com.huawei.nd.http.NDRequest)
     */
    public void getWholeCatalog(NDRequest request)
    {
        HttpHandler handler = new HttpHandler();

        // Reply type is GetWholeCatalogResp; the handler and observer steps match every other
        // method here.
        NDResponse response = new NDResponse(GetWholeCatalogResp.class);
        handler.setResponse(response);
        List list = request.getObservers();
        for (Object observer : list)
        {
            response.addObserver((Observer) observer);
        }
        handler.sendRequest(request);
    }

    
    
    /*
     * (non-Javadoc)
     * @see com.huawei.nd.ic.ICFile#ls(com.huawei.nd.http.NDRequest)
     */
    public void ls(NDRequest request)
    {

        HttpHandler handler = new HttpHandler();

        // Listing replies are read into LsResp.
        NDResponse response = new NDResponse(LsResp.class);
        handler.setResponse(response);
        List list = request.getObservers();
        for (Object observer : list)
        {
            response.addObserver((Observer) observer);
        }
        handler.sendRequest(request);
    }

    
    
    /*
     * (non-Javadoc)
     * @see com.huawei.nd.ic.ICFile#mkdir(com.huawei.nd.http.NDRequest)
     */
    public void mkdir(NDRequest request)
    {
        HttpHandler handler = new HttpHandler();

        // The reply class is MakedirResp, which is named differently from the method; keep the
        // pair matched when editing.
        NDResponse response = new NDResponse(MakedirResp.class);
        handler.setResponse(response);
        List list = request.getObservers();
        for (Object observer : list)
        {
            response.addObserver((Observer) observer);
        }
        handler.sendRequest(request);
    }

    
    
    /*
     * (non-Javadoc)
     * @see com.huawei.nd.ic.ICFile#mkdirs(com.huawei.nd.http.NDRequest)
     */
    public void mkdirs(NDRequest request)
    {
        HttpHandler handler = new HttpHandler();

        // mkdirs has its own reply type, MkdirsResp, distinct from the one mkdir uses.
        NDResponse response = new NDResponse(MkdirsResp.class);
        handler.setResponse(response);
        List list = request.getObservers();
        for (Object observer : list)
        {
            response.addObserver((Observer) observer);
        }
        handler.sendRequest(request);
    }

    
    
    /*
     * (non-Javadoc)
     * @see com.huawei.nd.ic.ICFile#move(com.huawei.nd.http.NDRequest)
     */
    public void move(NDRequest request)
    {
        HttpHandler handler = new HttpHandler();

        // Move replies are read into MoveResp.
        NDResponse response = new NDResponse(MoveResp.class);
        handler.setResponse(response);
        List list = request.getObservers();
        for (Object observer : list)
        {
            response.addObserver((Observer) observer);
        }
        handler.sendRequest(request);
    }

    
    
    /*
     * (non-Javadoc)
     * @see com.huawei.nd.ic.ICFile#remove(com.huawei.nd.http.NDRequest)
     */
    public void remove(NDRequest request)
    {
        HttpHandler handler = new HttpHandler();

        // Remove replies are read into RemoveResp.
        NDResponse response = new NDResponse(RemoveResp.class);
        handler.setResponse(response);
        List list = request.getObservers();
        for (Object observer : list)
        {
            response.addObserver((Observer) observer);
        }
        handler.sendRequest(request);
    }

    
    
    /*
     * (non-Javadoc)
     * @see com.huawei.nd.ic.ICFile#updateCatalogInfo(com.huawei.nd.http.NDRequest)
     */
    public void updateCatalogInfo(NDRequest request)
    {
        HttpHandler handler = new HttpHandler();

        // UpdateCatalogInfoResp is the reply type here.
        NDResponse response = new NDResponse(UpdateCatalogInfoResp.class);
        handler.setResponse(response);
        List list = request.getObservers();
        for (Object observer : list)
        {
            response.addObserver((Observer) observer);
        }
        handler.sendRequest(request);
    }

    
    
    /*
     * (non-Javadoc)
     * @see com.huawei.nd.ic.ICFile#updateFile(com.huawei.nd.http.NDRequest)
     */
    public void updateFile(NDRequest request)
    {
        HttpHandler handler = new HttpHandler();

        // UpdateFileResp is the reply type.
        NDResponse response = new NDResponse(UpdateFileResp.class);
        handler.setResponse(response);
        List list = request.getObservers();
        for (Object observer : list)
        {
            response.addObserver((Observer) observer);
        }
        // Nothing comes back from this call; a caller that added no observers before it has no way
        // to see the reply.
        handler.sendRequest(request);
    }

    
}
