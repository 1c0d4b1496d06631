/*
 * Downloads configuration files and image archives through AtmaFileManager and installs them into
 * the local database and directories. synchronizeConfigurationFiles fixes the order of the steps.
 * The environment comes first. Then, only when a profile has an environment, it runs environment
 * configs with order system and identity provider images, mandant configs with their course
 * product image zips, mandant images, agent images, and optionally course configs. Configuration
 * files are parsed by parseConfigurationFileInTransaction inside one database transaction while
 * the shared connection source is held as a lock, and their download folder is removed only after
 * a successful parse. Image zips are unzipped beside the download, then the descriptor's current
 * version is set to its latest version and saved. Most steps catch and log their exceptions, so
 * one failed item does not stop the others.
 */
package ch.miretec.ilp.book.co;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.ex.ILPException;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.base.gdata.ConfigurationParser;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.UnZip;
import ch.miretec.ilp.book.download.DownloadListener;
import ch.miretec.ilp.book.download.atma.AtmaFileManager;
import ch.miretec.ilp.book.download.atma.AtmaDownloadResult;
import ch.miretec.ilp.book.download.atma.BasicFileAccessDto;
import ch.miretec.ilp.book.mo.ILPAgent;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPEnvironmentConfig;
import ch.miretec.ilp.book.mo.ILPIdentityProvider;
import ch.miretec.ilp.book.mo.ILPMandant;
import ch.miretec.ilp.book.mo.ILPMandantConfig;
import ch.miretec.ilp.book.mo.ILPOrderSystem;
import ch.miretec.ilp.book.courseconfig.CourseConfigParser;
import ch.miretec.ilp.book.courseconfig.EnvironmentConfigImporter;
import ch.miretec.ilp.book.courseconfig.EnvironmentImporter;
import ch.miretec.ilp.book.courseconfig.MandantConfigImporter;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.misc.TransactionManager;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;

/**
 * Holds no instance state besides the static logger, and each method creates its own
 * AtmaFileManager, so separate instances behave the same.
 */
public class ILPConfigurationManager {

	private static ILogger logger = ILPLogManager.getLogger(ILPConfigurationManager.class);
	
	/**
	 * forceUpdate reaches the config steps and also triggers the course config step.
	 * updateAllImages is handed to the mandant and agent image steps as their own force flag, and
	 * to the mandant config step, where it decides which course product image zips are fetched.
	 */
	public void synchronizeConfigurationFiles(boolean forceUpdate, boolean updateAllImages, boolean updateCourseConfigs) {		
		try {				
			// This return happens inside the try, so the finally block still runs and sets the
			// long-operation flag to false even though it was never set to true in this call.
			if(!ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
				logger.warn("No network. Could not synchronize environment.");
				return;
			}
			// The flag stays true for the whole run and is reset in finally, also when a step
			// throws.
			ILPBookRegistry.instance().setLongDbOperationsIsRunning(true);
			logger.info("Synchronizing configuration files");
			synchronizeEnvironment();		
			// Checked after synchronizeEnvironment because that import can be what creates the
			// environment; without one, none of the dependent steps run.
			if(ILPProfileManager.instance().hasProfileWithEnvironment()) {
				synchronizeEnvironmentConfigs(forceUpdate);				
				synchronizeMandantConfigs(forceUpdate, updateAllImages);
				synchronizeMandantImages(updateAllImages);
				synchronizeAgentImages(updateAllImages);				
				// Course configs are refreshed only on request or on a forced update; that step
				// does not catch, so its exceptions land in the catch below.
				if(updateCourseConfigs || forceUpdate) {
					synchronizeAndUpdateCourseConfigs(null);
				}			
			} else {
				logger.error("No Environment after synch.");
			}
		} catch (Exception e) {
			logger.error("Could not synchronize configuration files", e);
		} finally {
			ILPBookRegistry.instance().setLongDbOperationsIsRunning(false);
		}
	}
	
	
	/************************************************************************************************/
	/* Environment */
	/************************************************************************************************/
	
	
	//Download and install environment
	public void synchronizeEnvironment() {
		logger.info("Synchronizing environment");
		// Only a single descriptor is built, so the results loop normally sees at most one
		// environment file.
		try {
			//Descriptor for Environment File      			
			AtmaFileManager fileManager = new AtmaFileManager();
			BasicFileAccessDto descriptor = new BasicFileAccessDto();
			descriptor.setLocalPath(AppDirectories.getEnvironmentDirectory().getAbsolutePath());
			// The environment file is addressed by the current stage as its relative path and
			// stored under the environment directory, with version 0.
			descriptor.setRelativeFilePath(AppConfig.getInstance().getStage());
			descriptor.setVersion(0);
			List<BasicFileAccessDto> fileDescriptors = new ArrayList<BasicFileAccessDto>();			
			fileDescriptors.add(descriptor);
			// Configuration downloads pass the app encrypter and no listener, so no progress is
			// reported.
			List<AtmaDownloadResult> results = fileManager.downloadFiles(fileDescriptors, null, AppSettings.getInstance().getEncrypter());
			// A null result list means nothing was downloaded, and the method returns without
			// logging anything.
			if(results == null) {
				return;
			}
			for(AtmaDownloadResult result: results) {
				if(result.isSuccessfullyDownloaded()) {					
					logger.info("Successfully downloaded environment with version: " + result.getFileAccess().getVersion());
					EnvironmentImporter environmentParser = new EnvironmentImporter();
					File localFileName = result.getLocalFile();
					// The directory holding the file is removed only after the parse succeeds; if
					// parsing throws, the file stays in place and only its path is logged.
					try {
						//Parse file
						parseConfigurationFileInTransaction(environmentParser, localFileName);
						//Clean directory
						FileHelper.removeDirectory(localFileName.getParentFile());
						logger.info("Successfully parsed environment");
					} catch (Exception e) {
						logger.error("Could not parse environment: " + localFileName);
					}
				} else {
					logger.error("Could not download environment: "+ result.getFileAccess().getRelativeFilePath());
				}
			}
		} catch (Exception e) {
			logger.error("Could not synchronize environment", e);
		}
	}
	
	//Download and install all configs of environments
	public void synchronizeEnvironmentConfigs(boolean forceUpdate) {
		logger.info("Synchronizing environment configs");
		try {			
			AtmaFileManager atmaFileManager = new AtmaFileManager();
			// The repository argument is the negation of forceUpdate, so a forced run passes
			// false. A null or empty list skips the download, but the image steps after the try
			// still run.
			List<ILPEnvironmentConfig> envConfigs = BookRepository.getInstance().findEnvironmentConfigs(!forceUpdate);			
			if(envConfigs == null || envConfigs.isEmpty()) {
				logger.info("All environment configs are up do date. ");
			} else {
				List<BasicFileAccessDto> fileDescriptors = new ArrayList<BasicFileAccessDto>();
				for(ILPEnvironmentConfig envConfig: envConfigs) {
					// Each config becomes one descriptor, and the results are handled by iteration
					// alone because the importer needs only the local file, not the originating
					// entity.
					BasicFileAccessDto fileDescriptor = new BasicFileAccessDto(envConfig);
					fileDescriptors.add(fileDescriptor);
				}
				List<AtmaDownloadResult> downloadresults = atmaFileManager.downloadFiles(fileDescriptors, null, AppSettings.getInstance().getEncrypter());
				// Returning here leaves the whole method, so the order system and identity
				// provider image steps after the try are skipped as well.
				if(downloadresults == null) {
					return;
				}
				for(AtmaDownloadResult downloadResult: downloadresults) {
					if(downloadResult.isSuccessfullyDownloaded()) {						
						EnvironmentConfigImporter envConfigParser = new EnvironmentConfigImporter();
						File localFileName = downloadResult.getLocalFile();
						try {
							parseConfigurationFileInTransaction(envConfigParser, localFileName);
							//Clean directory
							FileHelper.removeDirectory(localFileName.getParentFile());
						} catch (Exception e) {
							logger.error("Could not parse environment config: "+localFileName);
						}
					} else {
						logger.error("Could not download environment config: "+downloadResult.getFileAccess().getRelativeFilePath());
					}	
				}
			}
		} catch (Exception e) {
			// Catching here instead of returning lets the image steps below run even when the
			// config step failed; they run only while the initial profile is not active.
			logger.error("Could not synchronize environment configs", e);
		}		
		//Synchronize images of order systems and identity providers.
		if(!ILPProfileManager.isInitialProfileActive()) {			
			//order systems
			synchronizeOrderSystemImages(forceUpdate);
			//identity provider
			synchronizeIdentityProviderImages(forceUpdate);
		}
	}
	
	
	/************************************************************************************************/
	/* IdentityProvider */
	/************************************************************************************************/
	
	
	/**
	 * Synchronize the images for the identityprovider.
	 */
	private void synchronizeIdentityProviderImages(boolean forceUpdate) {
		logger.info("Synchronizing identity provider images. ");
		try {
			AtmaFileManager atmaFileManager = new AtmaFileManager();
			//key: fileReferenceOfCoverImage, value: identity provider
			Map<String, ILPIdentityProvider> coverImageRef_provider = new HashMap<String, ILPIdentityProvider>();
			// Same convention as the config steps: a forced run passes false to the repository
			// query.
			List<ILPIdentityProvider> unsynchronizedIpr = BookRepository.getInstance().getUnsynchronizedIdentityProviders(!forceUpdate);
			if(unsynchronizedIpr == null || unsynchronizedIpr.isEmpty()) {
				logger.info("All identityProviders are up do date. ");
			} else {
				List<BasicFileAccessDto> fileDescriptors = new ArrayList<BasicFileAccessDto>();
				// The map pairs each provider's image zip reference with the provider, so a result
				// that only carries its relative file path can be traced back. Two providers with
				// the same reference keep only the later one, so only that one gets its version
				// updated.
				for(ILPIdentityProvider syncIpr : unsynchronizedIpr) {
					BasicFileAccessDto fileDescriptor = new BasicFileAccessDto(syncIpr);					
					fileDescriptors.add(fileDescriptor);
					//need mapping to iterate the downloaded files
					coverImageRef_provider.put(syncIpr.getImageZipDescriptor().getImageZipFileReference(), syncIpr);
				}
				// Image downloads pass null for both listener and encrypter.
				List<AtmaDownloadResult> downloadresults = atmaFileManager.downloadFiles(fileDescriptors,null, null);	//pass null for listener to avoid progressbar notification
				if(downloadresults == null) {
					return;
				}
				for(AtmaDownloadResult downloadResult: downloadresults) {
					if(downloadResult.isSuccessfullyDownloaded()) {
						// Steps run as unzip, version update, then zip delete. If the update
						// throws, the zip is not deleted and the error is logged as an unzip
						// failure.
						try {
							//unzip
							UnZip.unzip(downloadResult.getLocalFile(), downloadResult.getLocalFile().getParentFile());
							//set version, for newly downloaded version.
							//We need to set the current version to the latestVersion attribute.
							ILPIdentityProvider identityProvider = coverImageRef_provider.get(downloadResult.getFileAccess().getRelativeFilePath());
							// Copying latest into current records the installed version, e.g.
							// current 3 and latest 5 become 5 and 5. If no provider matched the
							// result's path, the map returned null and the NullPointerException
							// ends in the catch below after the unzip already ran.
							identityProvider.getImageZipDescriptor().setImagesZipCurrentVersion(identityProvider.getImageZipDescriptor().getImagesZipLatestVersion());
							PersistenceManager.getInstance().getImageZipDescriptorDao().update(identityProvider.getImageZipDescriptor());
							//delete zipfile after unzip
							FileUtils.forceDelete(downloadResult.getLocalFile());
						} catch (Exception e) {
							logger.error("Could not unzip downloaded file:"+downloadResult.getLocalFile()+" to folder: "+downloadResult.getLocalFile().getParentFile(), e);
						}
					} else {
						logger.warn("Could not download identityProviderImages with fileReference "+downloadResult.getLocalFile()+" from "+downloadResult.getFileAccess());
					}			
				}
			}			
		} catch (Exception e) {
			logger.error("Could not synchronize images of identityProvider. ", e);
		}
	}
	
	
	/************************************************************************************************/
	/* Order Systems */
	/************************************************************************************************/
	
	
	/**
	 * Synchronize the images (default-cover) for the ordersystem.
	 */
	private void synchronizeOrderSystemImages(boolean forceUpdate) {
		logger.info("Synchronizing order system images. ");
		try {
			AtmaFileManager atmaFileManager = new AtmaFileManager();
			//key: fileReferenceOfCoverImage, value: ilpOrderSystem
			Map<String, ILPOrderSystem> coverImageRef_os = new HashMap<String, ILPOrderSystem>();
			// Same flow as the identity provider step, keyed by each order system's image zip
			// reference; a forced run passes false to the query.
			List<ILPOrderSystem> unsynchronizedOrderSystems = BookRepository.getInstance().getUnsynchronizedOrderSystems(!forceUpdate);
			if(unsynchronizedOrderSystems == null || unsynchronizedOrderSystems.isEmpty()) {
				logger.info("All orderSystems are up do date. ");
			} else {
				List<BasicFileAccessDto> fileDescriptors = new ArrayList<BasicFileAccessDto>();
				for(ILPOrderSystem order : unsynchronizedOrderSystems) {
					BasicFileAccessDto fileDescriptor = new BasicFileAccessDto(order);
					fileDescriptors.add(fileDescriptor);
					//need mapping to iterate the downloaded files
					coverImageRef_os.put(order.getImageZipDescriptor().getImageZipFileReference(), order);
				}
				// Null listener and encrypter as with the other image archives; a null result list
				// returns without further work.
				List<AtmaDownloadResult> downloadresults = atmaFileManager.downloadFiles(fileDescriptors,null, null);	//pass null for listener to avoid progressbar notification
				if(downloadresults == null) {
					return;
				}
				for(AtmaDownloadResult downloadResult: downloadresults) {
					if(downloadResult.isSuccessfullyDownloaded()) {
						try {
							//unzip
							UnZip.unzip(downloadResult.getLocalFile(), downloadResult.getLocalFile().getParentFile());
							//set version, for newly downloaded version.
							//We need to set the current version to the latestVersion attribute.
							ILPOrderSystem orderSystem = coverImageRef_os.get(downloadResult.getFileAccess().getRelativeFilePath());
							// A result path matching no order system leaves orderSystem null here;
							// the exception is caught below after unzipping, and the zip stays in
							// place.
							orderSystem.getImageZipDescriptor().setImagesZipCurrentVersion(orderSystem.getImageZipDescriptor().getImagesZipLatestVersion());
							PersistenceManager.getInstance().getImageZipDescriptorDao().update(orderSystem.getImageZipDescriptor());
							//delete zipfile after unzip
							FileUtils.forceDelete(downloadResult.getLocalFile());
						} catch (Exception e) {
							logger.error("Could not unzip downloaded file:"+downloadResult.getLocalFile()+" to folder: "+downloadResult.getLocalFile().getParentFile(), e);
						}
					} else {
						logger.warn("Could not download orderSystemImages with fileReference "+downloadResult.getLocalFile()+" from "+downloadResult.getFileAccess());
					}			
				}				
			}			
		} catch (Exception e) {
			logger.error("Could not synchronize orderSystems. ", e);
		}
	}
	
	
	/************************************************************************************************/
	/* Mandants */
	/************************************************************************************************/
	
	
	private void synchronizeMandantImages(boolean forceUpdate) {
		logger.info("Synchronizing mandants");
		try {
			AtmaFileManager atmaFileManager = new AtmaFileManager();
			//key: fileReferenceOfCoverImage, value: mandant
			Map<String, ILPMandant> coverImageRef_mandant = new HashMap<String, ILPMandant>();
			// The forceUpdate received here is updateAllImages from synchronizeConfigurationFiles,
			// so that flag, not the caller's forceUpdate, decides what the repository query gets.
			List<ILPMandant> unsynchronizedMandants = BookRepository.getInstance().findUnsynchronizedMandants(!forceUpdate);		
			if(unsynchronizedMandants == null || unsynchronizedMandants.isEmpty()) {
				logger.info("All mandants are up do date. ");
			} else {
				List<BasicFileAccessDto> fileDescriptors = new ArrayList<BasicFileAccessDto>();
				for(ILPMandant mandant : unsynchronizedMandants) {
					BasicFileAccessDto fileDescriptor = new BasicFileAccessDto(mandant);
					fileDescriptors.add(fileDescriptor);
					//need mapping to iterate the downloaded files
					coverImageRef_mandant.put(mandant.getImageZipDescriptor().getImageZipFileReference(), mandant);
				}
				// Image zips are fetched without a listener or encrypter, and a null result list
				// ends the method.
				List<AtmaDownloadResult> downloadresults = atmaFileManager.downloadFiles(fileDescriptors,null, null);	//pass null for listener to avoid progressbar notification
				if(downloadresults == null) {
					return;
				}
				for(AtmaDownloadResult result: downloadresults) {
					if(result.isSuccessfullyDownloaded()) {
						try {
							//unzip
							UnZip.unzip(result.getLocalFile(), result.getLocalFile().getParentFile());
							//set version, for newly downloaded version.
							//We need to set the current version to the latestVersion attribute.
							ILPMandant mandantSync = coverImageRef_mandant.get(result.getFileAccess().getRelativeFilePath());
							// Copying latest into current marks this mandant's images as installed
							// at that version, then the descriptor is saved.
							mandantSync.getImageZipDescriptor().setImagesZipCurrentVersion(mandantSync.getImageZipDescriptor().getImagesZipLatestVersion());
							PersistenceManager.getInstance().getImageZipDescriptorDao().update(mandantSync.getImageZipDescriptor());
							//delete zipfile after unzip
							FileUtils.forceDelete(result.getLocalFile());
						} catch (Exception e) {
							logger.error("Could not unzip downloaded file:"+result.getLocalFile()+" to folder: "+result.getLocalFile().getParentFile(), e);
						}
					} else {
						logger.warn("Could not download mandantImages with fileReference "+result.getLocalFile()+" from "+result.getFileAccess());
					}			
				}				
			}
		} catch (Exception e) {
			logger.error("Could not synchronize mandants", e);
		}
	}
	
	
	/************************************************************************************************/
	/* Agents */
	/************************************************************************************************/
	
	
	private void synchronizeAgentImages(boolean forceUpdate) {
		logger.info("Synchronizing agents");
		try {
			AtmaFileManager atmaFileManager = new AtmaFileManager();
			//key: fileReferenceOfCoverImage, value: agent
			Map<String, ILPAgent> coverImageRef_agent = new HashMap<String, ILPAgent>();
			// Like the mandant images, the flag here is updateAllImages from
			// synchronizeConfigurationFiles, negated for the query.
			List<ILPAgent> unsynchronizedAgents = BookRepository.getInstance().findUnsynchronizedAgents(!forceUpdate);		
			if(unsynchronizedAgents == null || unsynchronizedAgents.isEmpty()) {				
				logger.info("All agents are up do date. ");
			} else {
				List<BasicFileAccessDto> fileDescriptors = new ArrayList<BasicFileAccessDto>();
				for(ILPAgent agent : unsynchronizedAgents) {
					BasicFileAccessDto fileDescriptor = new BasicFileAccessDto(agent);
					fileDescriptors.add(fileDescriptor);
					//need mapping to iterate the downloaded files
					coverImageRef_agent.put(agent.getImageZipDescriptor().getImageZipFileReference(), agent);
				}
				// Each agent's image zip is downloaded without listener or encrypter; a null
				// result list ends the method.
				List<AtmaDownloadResult> downloadresults = atmaFileManager.downloadFiles(fileDescriptors,null, null);	//pass null for listener to avoid progressbar notification
				if(downloadresults == null) {
					return;
				}
				for(AtmaDownloadResult result: downloadresults) {
					if(result.isSuccessfullyDownloaded()) {
						try {
							//unzip
							UnZip.unzip(result.getLocalFile(), result.getLocalFile().getParentFile());
							//set version, for newly downloaded version.
							//We need to set the current version to the latestVersion attribute.
							ILPAgent agentSync = coverImageRef_agent.get(result.getFileAccess().getRelativeFilePath());
							// If the path matched no agent, agentSync is null and the exception is
							// caught below after the unzip.
							agentSync.getImageZipDescriptor().setImagesZipCurrentVersion(agentSync.getImageZipDescriptor().getImagesZipLatestVersion());
							PersistenceManager.getInstance().getImageZipDescriptorDao().update(agentSync.getImageZipDescriptor());
							//delete zipfile after unzip
							FileUtils.forceDelete(result.getLocalFile());
						} catch (Exception e) {
							logger.error("Could not unzip downloaded file:"+result.getLocalFile()+" to folder: "+result.getLocalFile().getParentFile(), e);
						}
					} else {
						logger.warn("Could not download agent images with fileReference "+result.getLocalFile()+" from "+result.getFileAccess());
					}			
				}								
			}
		} catch (Exception e) {
			logger.error("Could not synchronize mandants", e);
		}
	}
	
	
	/************************************************************************************************/
	/* Mandant Configs */
	/************************************************************************************************/
	
	
	private void synchronizeMandantConfigs(boolean forceUpdate, boolean updateAllImages) {
		logger.info("Synchronizing mandant configs");
		try {			
			// The second repository argument is always true here. Downloading, parsing and course
			// product images are all delegated to downloadAndInstallMandantConfigs.
			List<ILPMandantConfig> mandantConfigs =  BookRepository.getInstance().findUnsynchronizedMandantConfigs(!forceUpdate, true);
			if(mandantConfigs == null || mandantConfigs.isEmpty()) {
				logger.info("All mandant configs are up do date. ");
			} else {
				downloadAndInstallMandantConfigs(mandantConfigs, forceUpdate, updateAllImages);
			}
		} catch (Exception e) {
			logger.error("Could not synchronize mandant configs", e);
		}
	}
	
	
	/************************************************************************************************/
	/* Course Configs */
	/************************************************************************************************/
	
	
	private void synchronizeAndUpdateCourseConfigs(DownloadListener downloadListener) {
		// Installed course products that are not synchronized are fetched and handed on. Nothing
		// here catches, so exceptions propagate to the caller's handler.
		List<ILPCourseProduct> courseProducts = BookRepository.getInstance().findUnsynchronizedInstalledCourseProducts();
		downloadAndInstallCourseConfigs(courseProducts, downloadListener);
	}

	/**
	 * Each mandant config gets its own try, so a failure on one does not stop the rest.
	 * updateAllImages picks every course product of the config instead of only the unsynchronized
	 * ones.
	 */
	private void synchronizeZipOfCourseProducts(List<ILPMandantConfig> mandantConfigs, boolean updateAllImages) {
		logger.info("Synchronize images zip files of courseProduct.");
		for(ILPMandantConfig mandantConfig : mandantConfigs) {
			try {				
				List<ILPCourseProduct> courseProducts = null;
				//Download all course products
				if(updateAllImages) {
					courseProducts = BookRepository.getInstance().findCourseProductsOfMandantConfig(mandantConfig);
				}
				//download only course products which aren't synchronized.
				else {
					courseProducts = BookRepository.getInstance().findUnsynchronizedCourseProductsOfMandantConfig(mandantConfig);
				}				
				if(courseProducts == null || courseProducts.isEmpty()) {
					logger.info("All course product images are up do date.");
				} else {
					for(ILPCourseProduct courseProduct : courseProducts) {
						downloadAndInstallCourseProductImages(courseProduct);
					}
				}
			} catch (Exception e) {
				logger.error("Could not synchronize image zip files of courseProduct. ", e);
			}			
		}		
	}
	
	/**
	 * The download call itself is not wrapped in a try, so its exceptions reach the caller; parse
	 * failures are caught per file.
	 */
	public void downloadAndInstallMandantConfigs(List<ILPMandantConfig> mandantConfigs, boolean forceUpdate, boolean updateAllImages) {
		AtmaFileManager atmaFileManager = new AtmaFileManager();
		List<BasicFileAccessDto> fileDescriptors = new ArrayList<BasicFileAccessDto>();
		for(ILPMandantConfig mandantConfig: mandantConfigs) {
			BasicFileAccessDto fileDescriptor = new BasicFileAccessDto(mandantConfig);
			fileDescriptors.add(fileDescriptor);			
		}
		List<AtmaDownloadResult> downloadresults = atmaFileManager.downloadFiles(fileDescriptors, null, AppSettings.getInstance().getEncrypter());
		// A null result list returns before the course product images are synchronized.
		if(downloadresults == null) {
			return;
		}
		for(AtmaDownloadResult downloadResult: downloadresults) {
			if(downloadResult.isSuccessfullyDownloaded()) {
				File localFile = downloadResult.getLocalFile();
				//Parse file
				MandantConfigImporter mandantConfigParser = new MandantConfigImporter();
				try {
					parseConfigurationFileInTransaction(mandantConfigParser, localFile);
					// The download folder is removed only after a successful parse, so a failed
					// file stays where it was downloaded.
					FileHelper.removeDirectory(localFile.getParentFile());
				} catch (Exception e) {
					logger.error("Could not parse mandant config: "+localFile, e);
				}
			} else {
				logger.error("Could not download mandant config: "+downloadResult.getFileAccess().getRelativeFilePath());
			}	
		}
		// Course product images are synchronized for every given mandant config, whether or not
		// that config's own download or parse succeeded.
		synchronizeZipOfCourseProducts(mandantConfigs, updateAllImages);
	}
	
	/**
	 * A null config is ignored. A single config runs without force and fetches only unsynchronized
	 * course product images.
	 */
	public void downloadAndInstallMandantConfig(ILPMandantConfig mandantConfig) {
		if(mandantConfig == null) {
			return;
		}
		List<ILPMandantConfig> mandantConfigs = new ArrayList<ILPMandantConfig>();
		mandantConfigs.add(mandantConfig);
		downloadAndInstallMandantConfigs(mandantConfigs, false, false);
	}
	
	public void downloadAndInstallCourseConfig(ILPCourseProduct courseProduct, DownloadListener downloadListener) {
		// Wraps the product in a fixed-size one-element list and reuses the batch path with the
		// given listener.
		downloadAndInstallCourseConfigs(Arrays.asList(courseProduct), downloadListener);
	}
	
	/**
	 * A null or empty list does nothing. Unlike the other loops, this one does not check for
	 * success, so failed results reach the parser and are logged as parse errors.
	 */
	public void downloadAndInstallCourseConfigs(List<ILPCourseProduct> courseProducts, DownloadListener downloadListener) {
		if(courseProducts == null || courseProducts.isEmpty()) {
			return;
		}
		ArrayList<BasicFileAccessDto> fileDescriptors = new ArrayList<BasicFileAccessDto>();
		//key: courseFileReference
		Map<String, ILPCourseProduct> map = new HashMap<String, ILPCourseProduct>();
		for(ILPCourseProduct courseProduct: courseProducts) {
			BasicFileAccessDto fileDescriptor = new BasicFileAccessDto(courseProduct); 
			fileDescriptors.add(fileDescriptor);			
			// Results are matched back by course config file reference; two products sharing a
			// reference keep only the later one in the map.
			map.put(courseProduct.getCourseConfigFileReference(), courseProduct);			
		}
		AtmaFileManager atmaFileManager = new AtmaFileManager();
		// Unlike the other steps, the caller's listener is passed on, so progress for course
		// configs can be reported.
		List<AtmaDownloadResult> downloads = atmaFileManager.downloadFiles(fileDescriptors, downloadListener, AppSettings.getInstance().getEncrypter());
		if(downloads == null) {
			return;
		}
		for(AtmaDownloadResult result: downloads) {
			try {
				// A path with no matching product yields null, and the next call throws into the
				// catch, which logs only the local file.
				ILPCourseProduct courseProduct = map.get(result.getFileAccess().getRelativeFilePath());
				//Parse file
				CourseConfigParser courseConfigParser = new CourseConfigParser(courseProduct.getEProduct().getMandantConfig());
				parseConfigurationFileInTransaction(courseConfigParser, result.getLocalFile());
				// The folder is removed only after the parse succeeded, leaving failed downloads
				// on disk.
				FileHelper.removeDirectory(result.getLocalFile().getParentFile());
			} catch (Exception e) {
				logger.error("Could not parse course config: "+result.getLocalFile());
			}
		}
	}
	

	/************************************************************************************************/
	/* Course product images */
	/************************************************************************************************/
	
	
	/**
	 * Download the image zip file of the course product.
	 */
	private void downloadAndInstallCourseProductImages(ILPCourseProduct courseProduct) {
		AtmaFileManager atmaFileManager = new AtmaFileManager();
		//Create a file descriptor for the download.
		BasicFileAccessDto fileDescriptor = new BasicFileAccessDto();
		// The zip is stored under the images directory at a path named by its file reference.
		// intValue unboxes the latest version, so a null one throws here and reaches the caller's
		// per-mandant-config catch.
		fileDescriptor.setLocalPath(new File(AppDirectories.getImagesDirectory(), courseProduct.getImageZipDescriptor().getImageZipFileReference()).getAbsolutePath());
		fileDescriptor.setRelativeFilePath(courseProduct.getImageZipDescriptor().getImageZipFileReference());
		fileDescriptor.setVersion(courseProduct.getImageZipDescriptor().getImagesZipLatestVersion().intValue());
		List<BasicFileAccessDto> fileDescriptors = new ArrayList<BasicFileAccessDto>();
		fileDescriptors.add(fileDescriptor);
		//Download the zip file for the course product.
		List<AtmaDownloadResult> downloadresults = atmaFileManager.downloadFile(fileDescriptor, null, null);	//pass null for listener to avoid progressbar notification
		// An empty result list is treated like null: nothing to install.
		if(downloadresults == null || downloadresults.isEmpty()) {
			return;
		}
		for(AtmaDownloadResult downloadResult: downloadresults) {
			if(downloadResult.isSuccessfullyDownloaded()) {
				// Here the zip is deleted before the version is saved, so an IOException during
				// unzip or delete leaves the stored version unchanged. Exception types other than
				// the two caught below propagate to the caller.
				try {
					//unzip
					UnZip.unzip(downloadResult.getLocalFile(), downloadResult.getLocalFile().getParentFile());
					//delete zipfile after unzip
					FileUtils.forceDelete(downloadResult.getLocalFile());
					
					//set version, for newly downloaded version.
					//We need to set the current version to the latestVersion attribute.
					courseProduct.getImageZipDescriptor().setImagesZipCurrentVersion(courseProduct.getImageZipDescriptor().getImagesZipLatestVersion());
					// Saves the descriptor after latest was copied into current, e.g. current 2
					// and latest 4 become 4 and 4.
					PersistenceManager.getInstance().getImageZipDescriptorDao().update(courseProduct.getImageZipDescriptor());
					logger.info("Download course product images of courseProduct: "+courseProduct+" successful.");
				} catch (IOException e) {
					logger.warn("Could not delete unzip donwloaded cover images.");
				} catch (SQLException e) {
					logger.error("Could not update courseproduct: "+courseProduct, e);
				}
			} else {
				logger.warn("Could not download courseProductImages for courseProduct: "+courseProduct+", result: "+downloadResult);
			}			
		}
		
	}
	
	
	/************************************************************************************************/
	/* Helper */
	/************************************************************************************************/


	private void parseConfigurationFileInTransaction(final ConfigurationParser parser, final File localFileName) throws ILPException, SQLException {
		// Locking the connection source object serializes these imports with any other code that
		// synchronizes on the same object. callInTransaction commits when the callable returns and
		// rolls back when it throws, so changes made through that connection source by a failed
		// parse are undone.
		synchronized(PersistenceManager.getInstance().getConnectionSource()) {
			TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(),
				      new Callable<Void>() {	
					      @Override
					      public Void call() throws Exception {	
						     // Every parser is configured with the app encrypter before parse is
						     // called on the file.
						     parser.configure(AppSettings.getInstance().getEncrypter());
					    	 parser.parse(localFileName);					    	 
					    	 return null;
					     }
				    });
		}
	}
	
}
