/*
 * Mirrors the primary provider but sources the Service from ServiceModule.provideSecondaryService,
 * failing on null, with get delegating to provideService.
 */
package provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SecondaryServiceProvider implements Factory<Service> {
    public static SecondaryServiceProvider getInstance() {
        return SecondaryServiceProvider.SecondaryServiceHolder.instance;
    }

    public static Service provideService() {
        return Preconditions.checkNotNullFromProvides(ServiceModule.provideSecondaryService());
    }

    /**
     * get caches nothing, so each call asks the module again, and returned instances are shared
     * only if the module reuses them.
     */
    @Override
    public Service get() {
        return provideService();
    }

    /**
     * Lazily creates the single factory returned by getInstance on first access.
     */
    private static final class SecondaryServiceHolder {
        private static final SecondaryServiceProvider instance = new SecondaryServiceProvider();
    }
}
