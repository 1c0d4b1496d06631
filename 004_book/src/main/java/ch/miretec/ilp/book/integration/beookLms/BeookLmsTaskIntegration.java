/*
 * Wraps generated REST clients for a lessons server so the app can fetch task sync data, fetch a
 * single task, push user details and mark a task assignment complete. configure builds one
 * ApiClient with proxy, base URL, timeout, app headers and an API key, and both API wrappers share
 * it; the API fields stay null until configure has run. Each call sends a fresh correlation id
 * from getClientId, and most requests also carry a random DTO id. Failures are logged and never
 * thrown, so callers see null, false or nothing.
 */
package ch.miretec.ilp.book.integration.beookLms;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.beookLms.ApiClient;
import ch.miretec.ilp.book.beookLms.api.BeookLmsUser1Api;
import ch.miretec.ilp.book.beookLms.api.SyncApi;
import ch.miretec.ilp.book.beookLms.auth.ApiKeyAuth;
import ch.miretec.ilp.book.beookLms.model.LmsUser;
import ch.miretec.ilp.book.beookLms.model.SyncDataDto4;
import ch.miretec.ilp.book.beookLms.model.SyncDetail4;
import ch.miretec.ilp.book.beookLms.model.SyncDto;
import ch.miretec.ilp.book.beookLms.model.SyncRequest;
import ch.miretec.ilp.book.beookLms.model.SyncResponse4;
import ch.miretec.ilp.book.beookLms.model.SyncSingleDataDto2;
import ch.miretec.ilp.book.beookLms.model.SyncSingleDetail2;
import ch.miretec.ilp.book.beookLms.model.SyncSingleDto1;
import ch.miretec.ilp.book.beookLms.model.SyncSingleRequest1;
import ch.miretec.ilp.book.beookLms.model.SyncSingleResponse2;
import ch.miretec.ilp.book.beookLms.model.TaskAssignmentCompleteDto;
import ch.miretec.ilp.book.beookLms.model.TaskAssignmentCompleteRequest;
import ch.miretec.ilp.book.beookLms.model.UserUpdateRequest;
import ch.miretec.ilp.book.download2.BaseHttpClient;
import ch.miretec.ilp.book.download2.IaUtils;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.mo.lms.ILPLessonsTask;

import jakarta.ws.rs.client.Client;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public class BeookLmsTaskIntegration extends BaseHttpClient
{
    private static ILogger logger = ILPLogManager.getLogger(BeookLmsTaskIntegration.class);

    /**
     * Shared by lessonsApi and taskApi, so the headers, timeout and API key set in configure apply
     * to every request either one sends.
     */
    private ApiClient lmsClient;

    private SyncApi lessonsApi;
    private BeookLmsUser1Api taskApi;
    
    
    /**
     * Sets up the client in order: the HTTP client is swapped first, then the base path, timeout,
     * headers and key are set on the ApiClient that will be handed to both API wrappers.
     */
    @Override
    protected  void configure()
    {
        lmsClient = new ApiClient();
        // The client returned by applyProxy replaces the generated one, so every later request
        // goes through it.
        Client client =  applyProxy(lmsClient.getHttpClient());
        lmsClient.setHttpClient(client);
        lmsClient.setBasePath(AppConfig.getInstance().getLessonsServerUrl());
        lmsClient.setTimeout(timeoutMillis);
        
        // The authorization token is read once here and stored on the "AuthorizationHeader" key
        // auth, so a later token change is only picked up if configure runs again.
        lmsClient.addDefaultHeader("X-App-Version", SystemHelper.programVersion());
        lmsClient.addDefaultHeader("X-App-Agent", SystemHelper.userAgent());
        ((ApiKeyAuth) lmsClient.getAuthentication("AuthorizationHeader")).setValue(getAuthorizationToken());
        lessonsApi = new SyncApi(lmsClient);  
        taskApi = new BeookLmsUser1Api(lmsClient);          
    }


    
    /**
     * Returns the sync data for task assignments newer than the given version; a null version is
     * sent as 0. Null comes back on a not-ok global code, a not-ok detail code or any exception,
     * so callers cannot tell these cases apart.
     */
    public SyncDataDto4 getTasks(Long currentTaskVersion)
    {
        if (currentTaskVersion == null)
            currentTaskVersion = 0L;
        
        String correlationId = getClientId();
        logger.info("Get tasks for currentTaskVersion: " + currentTaskVersion + " and correlationId: " + correlationId);
        SyncDto syncDto = new SyncDto();
        // Each request gets its own random DTO id, separate from the correlation id used in
        // logging.
        syncDto.setDtoId(IaUtils.randomCode());
        syncDto.setTaskAssignmentVersion(currentTaskVersion);
        
        SyncRequest syncRequest = new SyncRequest();
        syncRequest.setSyncDto(syncDto);
        
        
        try
        {
            
            // The second and third header arguments are passed as empty strings here, whereas
            // getTask passes getAuthenticationValue() as the second.
            SyncResponse4 syncResponse = lessonsApi.v4SyncPost(correlationId, "", "", syncRequest);
            
            // Two result codes must both be ok: the global one for the whole call and the detail
            // one for the sync part. A missing response part throws and ends in the catch,
            // returning null.
            if ( IaUtils.isOk(syncResponse.getGlobalResponse().getResultCode()) == false)
            {
                logger.error("Could not get tasks. Lessons returnd a not ok response: " + syncResponse.getGlobalResponse());
                return null;            
            }
            
            SyncDetail4 syncDetail = syncResponse.getSyncDetail();
            if ( IaUtils.isOk(syncDetail.getDetailResultResponse().getResultCode()) == false)
            {
                logger.error("Could not get tasks. Lessons returnd a not ok response: " + syncDetail.getDetailResultResponse());
                return null;            
            }
            return syncDetail.getSyncData();

        }
        catch (Exception e)
        {
            logger.error("Could not get tasks for currentTaskVersion: " + currentTaskVersion + " and correlationId: " + correlationId, e);
        }
        return null;
    }
    


    /**
     * Fetches one task by id through the single-sync endpoint, with the same two-level result
     * check as getTasks.
     */
    public SyncSingleDataDto2 getTask(String taskId)
    {   
        SyncSingleRequest1 syncSingleRequest = new SyncSingleRequest1();
        SyncSingleDto1 syncSingleDto = new SyncSingleDto1();
        syncSingleRequest.setSyncDto(syncSingleDto);
        
        // A null, empty or whitespace-only id returns null before any network call; the request
        // objects built above are then simply dropped.
        if ( StringUtils.isBlank(taskId))
        {
            logger.warn("Could not get single task from beookLms. No taskId provided. ");
            return null;
        }        
        syncSingleDto.setDtoId(IaUtils.randomCode());
        syncSingleDto.setTaskId(taskId);
        
        String correlationId = getClientId();
        
        try
        {
            
            SyncSingleResponse2 syncSingleResponse = lessonsApi.v2SyncSinglePost(correlationId, getAuthenticationValue(), "", syncSingleRequest);
            
            if ( IaUtils.isOk(syncSingleResponse.getGlobalResponse().getResultCode()) == false)
            {
                logger.error("Could not get task for taskId: " + taskId + ". Lessons returnd a not ok response: " + syncSingleResponse.getGlobalResponse());
                return null;            
            }
            
            SyncSingleDetail2 syncSingleDetail = syncSingleResponse.getSyncDetail();
            if ( IaUtils.isOk(syncSingleDetail.getDetailResultResponse().getResultCode()) == false)
            {
                logger.error("Could not get task for taskId: " + taskId + ". Lessons returnd a not ok response: " + syncSingleDetail.getDetailResultResponse());
                return null;
            }
            return syncSingleDetail.getSyncData();

        }
        catch (Exception e)
        {
            logger.error("Could not get task for taskId: " + taskId + " and correlationId: " + correlationId, e);
        }
        return null;
    }    
    
    

    
    /**
     * Copies email, names and subject from the user into an LmsUser and posts it; a null user only
     * logs a warning.
     */
    public void updateUser(ILPUser user)
    {
        if ( user == null)
        {
            logger.warn("Could not update user on lessons becuase currentUser is null.");
            return;
        }
        String correlationId = getClientId();
        logger.info("Update user on lessons currentTaskVersion: " + user + " and correlationId: " + correlationId);
        try
        {
            
            UserUpdateRequest userUpdateRequest = new UserUpdateRequest();
            LmsUser lmsUser = new LmsUser();
            userUpdateRequest.setUserDto(lmsUser);
            lmsUser.setEmail(user.getEmail());
            lmsUser.setFirstname(user.getFirstname());
            lmsUser.setLastname(user.getLastname());
            lmsUser.setIaSubject(user.getSubject());

            // The response is ignored, so a not-ok result code is never reported; only exceptions
            // are logged.
            taskApi.v1UserUpdatePost(correlationId, "", "", userUpdateRequest);

        }
        catch (Exception e)
        {
            logger.error("Could not update currentUser: " + user + " on lessons. ", e);
        }
    }
    
    /**
     * Marks one task assignment complete and returns true only when the global result code is ok;
     * no detail code is checked. A null task throws inside the try when its assignment id is read,
     * and the method returns false.
     */
    public boolean updateProcessingState(ILPLessonsTask task)
    {
        String correlationId = getClientId();
        logger.info("Update processingState on task: " + task + " with correlationId: " + correlationId);
        try
        {
            TaskAssignmentCompleteDto taskAssignmentCompleteDto = new TaskAssignmentCompleteDto();
            taskAssignmentCompleteDto.setDtoId(IaUtils.randomCode());
            taskAssignmentCompleteDto.setTaskAssignmentId(task.getTaskAssignmentId());
            TaskAssignmentCompleteRequest taskAssignmentCompleteRequest = new TaskAssignmentCompleteRequest();
            // The request takes a list, here always holding this single DTO.
            taskAssignmentCompleteRequest.setTaskCompleteDtos(Arrays.asList(taskAssignmentCompleteDto));            

            if (IaUtils.isOk(lessonsApi.v1TaskAssignmentCompletePost(correlationId, "", "", taskAssignmentCompleteRequest).getGlobalResponse().getResultCode()))
                return true;

            return false;
        }
        catch (Exception e)
        {
            logger.error("Could not complete task: " + task + " with correctionId: " + correlationId, e);
        }
        
        return false;

    } 
}
